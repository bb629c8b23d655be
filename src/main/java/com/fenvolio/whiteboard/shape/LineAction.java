/*
 * Represents a straight segment on the whiteboard that can be drawn, stretched by either endpoint,
 * or moved as a whole. A touch goes through contains, which picks the drag mode from where it
 * landed. Repeated drawMove calls then update the points and render the line with its endpoint
 * dots, and endTouch clears the mode again. Each assignment of startPoint or endPoint is mirrored
 * into the shared ActionData, so the fields and data stay in step. draw renders only the bare
 * line, and only while no drag mode is active.
 */
package com.fenvolio.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPoint;
import com.fenvolio.whiteboard.util.DimensionUtil;

/**
 * 线条操作类
 */
public class LineAction extends PointAction {
    private CPoint startPoint;
    /**
     * Stays null from the point constructor until the first drawMove with a real position, so
     * isEmpty and getStartPoint treat the line as unfinished until then.
     */
    private CPoint endPoint;
    /**
     * These three values are written in dp and converted to pixels once in initPaints; hitRadius
     * is half the side of the square grab zone around each endpoint and also the distance allowed
     * from the line body.
     */
    private int hitRadius = 20;//命中半径
    private int pointRadius = 6;// 端点半径
    private int strokeWidth = 2;// 线宽度
    private Paint strokePaint, fillPaint; // 画线画笔 画端点画笔
    private boolean enabled = true;
    /**
     * Set by contains and read by drawMove and draw; contains and endTouch both return it to 0
     * before anything else.
     */
    private int mode = 0;     // 0 画线 1:拖着第一个结点  2：拖着第二个结点 3:拖着线条
    /**
     * Previous touch position during a whole-line drag; -1 means no position has been recorded
     * yet.
     */
    private float downX = -1;
    private float downY = -1;

    /**
     * 通过起始点生成实例
     */
    public LineAction(float x, float y) {
        startPoint = new CPoint(x, y);
        initPaints();
        data = new ActionData();
        data.setType(4);// 线条类型
        data.setPoint1(startPoint);
        // endPoint is still null here, so the data starts without a second point.
        data.setPoint2(endPoint);
    }


    private void initPaints() {
        // The conversion overwrites the field itself, so each constructor calls initPaints exactly
        // once to avoid scaling twice.
        hitRadius = DimensionUtil.dipToPx(null, hitRadius);
        pointRadius = DimensionUtil.dipToPx(null, pointRadius);
        strokeWidth = DimensionUtil.dipToPx(null, strokeWidth);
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
        // The copy is built from the current data and takes over the drag mode, while this
        // instance drops back to 0 so its draw method renders again.
        LineAction action = new LineAction(data);
        action.mode = this.mode;
        this.mode = 0;
        return action;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void reset() {
        // Both points move to negative coordinates instead of becoming null, so isEmpty stays
        // false while the line sits above and left of the canvas origin.
        startPoint = new CPoint(-100, -100);
        endPoint = new CPoint(-100, -100);
        data.setPoint1(startPoint);
        data.setPoint2(endPoint);
    }

    @Override
    public CPoint getStartPoint() {
        if (startPoint == null || endPoint == null) {
            return null;
        }
        // Centre of the bounding box, which for a segment is its midpoint: start (10,40) and end
        // (50,20) give x = 10 + 40/2 = 30 and y = 20 + 20/2 = 30.
        float newX = Math.min(startPoint.x, endPoint.x) + Math.abs(startPoint.x - endPoint.x) / 2;
        float newY = Math.min(startPoint.y, endPoint.y) + Math.abs(startPoint.y - endPoint.y) / 2;
        return new CPoint(newX, newY);
    }

    @Override
    public boolean isEmpty() {
        return startPoint == null || endPoint == null;
    }

    /**
     * 根据当前模式处理拖动并绘制
     */
    @Override
    public void drawMove(float x, float y, Canvas canvas) {
        if (startPoint == null || canvas == null) {
            return;
        }
        if (mode == 0) {//画新的线
            // (-1,-1) stands for "no position"; before the line has a second point only the start
            // dot is drawn.
            if (x == -1 && y == -1) {//小圆点
                canvas.drawCircle(startPoint.x, startPoint.y, pointRadius, fillPaint);
            } else {
                endPoint = new CPoint(x, y);
                data.setPoint2(endPoint);
                Path path = new Path();
                path.moveTo(startPoint.x, startPoint.y);
                path.lineTo(endPoint.x, endPoint.y);
                canvas.drawPath(path, strokePaint);
                canvas.drawCircle(startPoint.x, startPoint.y, pointRadius, fillPaint);// 画起点
                canvas.drawCircle(endPoint.x, endPoint.y, pointRadius, fillPaint);// 画终点
            }
        } else if (mode == 1) {//拖动起点
            // In the endpoint modes (-1,-1) leaves both points in place and only redraws.
            if (x != -1 && y != -1) {
                startPoint = new CPoint(x, y);
                data.setPoint1(startPoint);
            }
            Path path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            path.lineTo(endPoint.x, endPoint.y);
            canvas.drawPath(path, strokePaint);
            canvas.drawCircle(startPoint.x, startPoint.y, pointRadius, fillPaint);
            canvas.drawCircle(endPoint.x, endPoint.y, pointRadius, fillPaint);
        } else if (mode == 2) {//拖动终点
            if (x != -1 && y != -1) {
                endPoint = new CPoint(x, y);
                data.setPoint2(endPoint);
            }
            Path path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            path.lineTo(endPoint.x, endPoint.y);
            canvas.drawPath(path, strokePaint);
            canvas.drawCircle(startPoint.x, startPoint.y, pointRadius, fillPaint);
            canvas.drawCircle(endPoint.x, endPoint.y, pointRadius, fillPaint);
        } else if (mode == 3) {//拖动整个线条
            /* 平移线段的公式，比如说，线段从（X1，Y1）移动到（X2，Y2）的平移公式为：

　　Δx=X2-X1;

　　Δy=Y2-Y1;

　　则XN = X0+Δx;

　　YN = Y0+Δy;
              */
            if (downX == -1) {
                // The first move after contains finds downX at -1 and records the current
                // position, so that call shifts the line by zero.
                downX = x;
            }
            if (downY == -1) {
                downY = y;
            }
            /* 平移所有点的坐标 */
            float tStartX = startPoint.x + x - downX;
            float tStartY = startPoint.y + y - downY;
            startPoint = new CPoint(tStartX, tStartY);
            data.setPoint1(startPoint);
            float tEndX = endPoint.x + x - downX;
            float tEndY = endPoint.y + y - downY;
            endPoint = new CPoint(tEndX, tEndY);
            data.setPoint2(endPoint);

            Path path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            path.lineTo(endPoint.x, endPoint.y);
            canvas.drawPath(path, strokePaint);
            /* 保存本次眺位后的坐标为下次偏移提供数据 */
            downX = x;
            downY = y;

            /* 画起点 */
            canvas.drawCircle(startPoint.x, startPoint.y, pointRadius, fillPaint);
            /* 画终点 */
            canvas.drawCircle(endPoint.x, endPoint.y, pointRadius, fillPaint);
        }
    }

    public LineAction(ActionData data) {
        initPaints();
        this.data = data.copy();
        // Both points and the tag are read from the copied data, so the fields and data agree from
        // the start.
        startPoint = this.data.getPoint1();
        endPoint = this.data.getPoint2();
        this.tag = this.data.getTag();
    }

    @Override
    public void draw(Canvas canvas) {
        // While a drag mode is set, drawMove does the drawing and draw renders nothing.
        if (this.mode != 0) {
            return;
        }
        if (startPoint == null || endPoint == null || !isEnabled()) {
            return;
        }
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        path.lineTo(endPoint.x, endPoint.y);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean contains(float x, float y) {
        // Every hit test starts from mode 0 with the drag origin cleared, so a miss leaves the
        // action idle.
        mode = 0;
        downX = -1;
        downY = -1;
        if (!enabled || startPoint == null || endPoint == null) {
            return false;
        }

        /*
        * 第一步判断是否拖动第一个点
        **/
        if (x < startPoint.x + hitRadius && x > startPoint.x - hitRadius && y < startPoint.y + hitRadius && y > startPoint.y - hitRadius) {
            mode = 1;
            return true;
        }


        /*
        * 第二步判断是否拖动第二个点
        **/
        if (x < endPoint.x + hitRadius && x > endPoint.x - hitRadius && y < endPoint.y + hitRadius && y > endPoint.y - hitRadius) {
            mode = 2;
            return true;
        }

        /*
        * 第三步判断是否拖动整个线条
        * 先判断点是否在两端点外扩 hitRadius 的矩形区域内
        * 再根据直线方程判断点到直线的距离是否小于 hitRadius
        **/
        if (!(x < Math.min(startPoint.x, endPoint.x) - hitRadius || x > Math.max(startPoint.x, endPoint.x) + hitRadius)
                && !(y < Math.min(startPoint.y, endPoint.y) - hitRadius || y > Math.max(startPoint.y, endPoint.y) + hitRadius)) {

            // Equal x values would make the slope a division by zero, so a vertical line is tested
            // directly; its y range includes the endpoints.
            if (startPoint.x == endPoint.x) {//垂直线 单独处理
                /**
                 * 垂直线斜率不存在，y 需在两端点之间，x 在线两侧 hitRadius 范围内
                 */
                if (!(y < Math.min(startPoint.y, endPoint.y) || y > Math.max(startPoint.y, endPoint.y))) {
                    if (x > startPoint.x - hitRadius && x < startPoint.x + hitRadius) {
                        mode = 3;
                        return true;
                    }
                }
            } else {
                //非垂线：把直线上下平移，使其与原线的距离为 hitRadius，-y 在两条平移线之间即命中
                //sqrt来自勾股定理
                //斜率计算公式 k=(y2-y1)/(x2-x1)  y 取负，把屏幕坐标转为数学坐标
                float k = (-startPoint.y - (-endPoint.y)) / (startPoint.x - endPoint.x);//斜率k
                //直线方程 k x + c = y 则 c = y - k * x
                double c = -startPoint.y - k * startPoint.x;

                //平移线方程式 y = kx + c ± hitRadius * sqrt(k*k+1)
                float yMax = (float) (c + hitRadius * Math.sqrt(Math.pow(k, 2) + 1));
                float yMin = (float) (c - hitRadius * Math.sqrt(Math.pow(k, 2) + 1));
                if (-y < Math.max(yMax + k * x, yMin + k * x) && -y > Math.min(yMax + k * x, yMin + k * x)) {
                    mode = 3;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void endTouch() {
        // Clearing the mode lets draw render again, and clearing the origin makes the next
        // whole-line drag start with a zero shift.
        mode = 0;
        downX = -1;
        downY = -1;
    }



}
