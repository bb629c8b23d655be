/*
 * Circle shape defined by a centre (startPoint) and a rim point (endPoint). Each change to either
 * point is written into the ActionData record. contains picks a drag mode from the touch position,
 * drawMove then either sets the rim or moves the whole circle, and endTouch returns to idle. draw
 * paints only in idle mode, while drawMove paints the outline and both handle dots during a drag.
 */
package com.fenvolio.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPoint;
import com.fenvolio.whiteboard.util.DimensionUtil;

/**
 * 圆操作
 *
 */
public class CircleAction extends PointAction {
    private Paint strokePaint;
    private Paint fillPaint;

    private CPoint startPoint;
    private CPoint endPoint;

    /**
     * 点触发范围
     *
     */
    private int touchRadius = 20;

    /**
     * 绘制点半径
     *
     */
    private int pointRadius = 6;

    /**
     * 绘图线条宽度
     *
     */
    private int strokeWidth = 2;

    /**
     * 是否可用
     *
     */
    private boolean enabled = true;

    /**
     *
     * 绘图状态
     *
     * 状态
     *
     * 0 - 空闲/初始化起点/重置
     * 2 - 移动终点
     * 3 - 移动整体
     *
     */
    private int mode = 0;

    /**
     * 拖动起点X坐标
     *
     */
    private float dragOriginX =-1;

    /**
     * 拖动起点Y坐标
     *
     */
    private float dragOriginY =-1;


    /**
     *
     * 构造代码(初始化)
     *
     * @param x
     * @param y
     */
    public CircleAction(float x, float y) {
        // endPoint is still null here, so the record gets a null second point and isEmpty reports
        // true until the first drawMove.
        super();
        this.startPoint = new CPoint(x, y);
        initPaints();
        data = new ActionData();
        data.setType(6);
        data.setPoint1(startPoint);
        data.setPoint2(endPoint);
    }

    /**
     *
     * 初始化画笔
     *
     */
    private void initPaints() {
        // Converts the density-independent defaults to pixels once per instance, so every later
        // hit test and stroke uses pixel units.
        touchRadius = DimensionUtil.toPixels(null, touchRadius);
        pointRadius = DimensionUtil.toPixels(null, pointRadius);
        strokeWidth = DimensionUtil.toPixels(null, strokeWidth);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Action copy() {
        // The copy gets the copied record and this circle's mode. This instance then drops back to
        // idle, so it draws again through draw.
        CircleAction circleAction = new CircleAction(this.data);
        circleAction.mode = this.mode;

        mode = 0;
        return circleAction;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     *
     * 重置坐标远离屏幕以隐藏操作点
     *
     */
    @Override
    public void reset() {
        // Moving both points to (-100,-100) leaves them set rather than null, so isEmpty stays
        // false while the handles are off screen.
        startPoint = new CPoint(-100, -100);
        endPoint = new CPoint(-100, -100);
        // 更新记录信息
        data.setPoint1(startPoint);
        data.setPoint2(endPoint);
    }

    /**
     * 获取圆起始参数
     *
     * @return
     */
    @Override
    public CPoint getStartPoint() {
        // Returns a fresh point so callers can't move the centre. It gives null while either point
        // is missing.
        if (startPoint != null && endPoint != null) {
            return new CPoint(startPoint.x, startPoint.y);
        } else {
            return null;
        }
    }

    /**
     * 判断是否为空
     *
     * @return
     */
    @Override
    public boolean isEmpty() {
        boolean empty = false;
        if (startPoint == null || endPoint == null) {
            empty = true;
        }
        return empty;
    }

    /**
     * 按绘图状态绘制拖动过程
     *
     */
    @Override
    public void drawMove(float x, float y, Canvas canvas) {
        if (startPoint == null || canvas == null) {
            return;
        }

        // In idle mode, a position is taken as the rim unless both x and y are -1. With only a
        // centre, just its dot is drawn.
        if (this.mode == 0) {
            if ((x != -1) || (y != -1)) {
                this.endPoint = new CPoint(x, y);
                // 更新记录信息
                data.setPoint2(endPoint);

                // 绘制圆边
                canvas.drawCircle(startPoint.x, startPoint.y, (float)Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2)), strokePaint);

                // 绘制辅助点
                canvas.drawCircle(startPoint.x, startPoint.y, pointRadius, fillPaint);
                canvas.drawCircle(endPoint.x, endPoint.y, pointRadius, fillPaint);
            } else {
                canvas.drawCircle(startPoint.x, startPoint.y, pointRadius, fillPaint);
            }
        } else if (this.mode == 2) {
            // Both coordinates must differ from -1 for the rim to move. Otherwise the circle is
            // redrawn with its last rim.
            if ((x != -1f) && (y != -1f)) {
                this.endPoint = new CPoint(x, y);
                // 更新记录信息
                data.setPoint2(endPoint);
            }
            // 绘制圆边
            canvas.drawCircle(startPoint.x, startPoint.y, (float)Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2)), strokePaint);

            // 绘制辅助点
            canvas.drawCircle(startPoint.x, startPoint.y, pointRadius, fillPaint);
            canvas.drawCircle(endPoint.x, endPoint.y, pointRadius, fillPaint);
        } else if (this.mode == 3) {
            // The first move after contains sets the origin to the touch itself, so the shift
            // starts at zero. For example, origin (10,10) and touch (15,12) move both points by
            // (5,2), and the origin becomes (15,12) for the next step.
            if (this.dragOriginX == -1f) {
                this.dragOriginX = x;
            }
            if (this.dragOriginY == -1f) {
                this.dragOriginY = y;
            }
            this.startPoint = new CPoint(startPoint.x + x - dragOriginX, startPoint.y + y - dragOriginY);
            // 更新记录信息
            data.setPoint1(startPoint);
            this.endPoint = new CPoint(endPoint.x + x - dragOriginX, endPoint.y + y - dragOriginY);
            // 更新记录信息
            data.setPoint2(endPoint);
            this.dragOriginX = x;
            this.dragOriginY = y;
            // 绘制圆边
            canvas.drawCircle(startPoint.x, startPoint.y, (float)Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2)), strokePaint);

            // 绘制辅助点
            canvas.drawCircle(startPoint.x, startPoint.y, pointRadius, fillPaint);
            canvas.drawCircle(endPoint.x, endPoint.y, pointRadius, fillPaint);
        }
    }

    /**
     *
     * 带记录数据参数的构造函数
     *
     * @param data
     */
    public CircleAction(ActionData data){
        super();
        initPaints();
        // Works on a copy, so later edits don't change the record passed in.
        this.data = data.copy();
        this.startPoint = this.data.getPoint1();
        this.endPoint = this.data.getPoint2();
        this.tag = this.data.getTag();
    }

    /**
     *
     * 绘图
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // While a drag mode is active, drawMove paints the circle, so skipping here avoids
        // painting it twice.
        if (mode != 0) {
            return;
        }
        if (startPoint == null || this.endPoint == null) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        // 绘制圆边
        canvas.drawCircle(startPoint.x, startPoint.y, (float)Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2)), strokePaint);

    }

    /**
     *
     * 是否已包含
     *
     * @param x
     * @param y
     * @return
     */
    @Override
    public boolean contains(float x, float y) {
        // Every hit test clears the mode and drag origin first, so a miss leaves the circle idle.
        this.mode = 0;

        this.dragOriginX = -1;
        this.dragOriginY = -1;
        if (!enabled || startPoint == null || endPoint == null) {
            return false;
        }
        // Touches inside a square of touchRadius around the rim point take priority and select rim
        // editing.
        if ((x < endPoint.x + touchRadius) && (x > endPoint.x - touchRadius) && (y < endPoint.y + touchRadius) && (y > endPoint.y - touchRadius)) {
            this.mode = 2;
            return true;
        }
        // Compares the touch's distance from the centre with the radius. Negating both y values
        // cancels in the square. With radius 50 and touchRadius 20, a touch 60 from the centre
        // selects moving, and one 75 away misses.
        if (Math.abs((float)Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2)) - (float)Math.sqrt(Math.pow(x - startPoint.x, 2) + Math.pow(-y - (-startPoint.y), 2))) <= touchRadius) {
            this.mode = 3;
            return true;
        }
        return false;
    }

    /**
     *
     * 结束操作点触发
     *
     */
    @Override
    public void endTouch() {
        this.mode = 0;
        this.dragOriginX = -1;
        this.dragOriginY = -1;
    }


}
