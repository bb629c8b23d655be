/*
 * Models a four-corner shape that starts as an axis-aligned rectangle dragged out from one corner.
 * The user can then reshape it corner by corner or move it whole. hitTest turns a touch into
 * dragMode 1–4 for a corner or 5 for an edge. drawAt applies each touch according to that mode,
 * writes every changed corner into data, and draws the outline with handle dots through
 * drawOutline. draw paints nothing while dragMode is nonzero. reset and copy clear the mode, and
 * lastX and lastY carry the previous touch between move-whole calls.
 */
package com.fenvolio.whiteboard.core.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPoint;
import com.fenvolio.whiteboard.core.display.DisplayUtils;

/**
 * 四边形
 */
public class QuadShape extends PointAction {

    private int hitRadius = 20;
    private int pointRadius = 6;
    private int strokeWidth = 2;
    private Paint strokePaint;
    private Paint fillPaint;
    private boolean visible = true;

    /**
     * 0 means creating or idle, 1–4 mean the matching corner, and 5 means the whole shape; hitTest
     * sets it.
     */
    private int dragMode = 0;
    private float lastX = -1, lastY = -1;

    private CPoint point1;
    private CPoint point2;
    private CPoint point3;
    private CPoint point4;


    /**
     * 构造器
     *
     * @param x         起点x坐标
     *
     * @param y         起点y坐标
     */
    public QuadShape(float x, float y) {
        // Only point1 is known at first; the other corners stay null in the fields and in data
        // until drawAt receives a touch.
        this.point1 = new CPoint(x, y);
        initPaints();
        data = new ActionData();
        data.setType(8);
        data.setPoint1(point1);
        data.setPoint2(point2);
        data.setPoint3(point3);
        data.setPoint4(point4);
    }

    /**
     * 构造器，其他同
     * @see #QuadShape(float x, float y)
     *
     * @param data      {@link QuadShape#data}
     */
    public QuadShape(ActionData data) {
        initPaints();
        this.data = data.copy();
        this.point1 = this.data.getPoint1();
        this.point2 = this.data.getPoint2();
        this.point3 = this.data.getPoint3();
        this.point4 = this.data.getPoint4();
        tag = this.data.getTag();
    }

    /**
     * @see QuadShape#QuadShape(ActionData data)
     */
    @Override
    public Action copy() {
        // The copy carries on the pending edit while this shape returns to mode 0, so draw paints
        // it again.
        QuadShape newShape = new QuadShape(data);
        newShape.dragMode = dragMode;
        this.dragMode = 0;
        return newShape;
    }

    /**
     * @see #visible
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * @see #visible
     */
    @Override
    public void setVisible(boolean isVisible){
        this.visible = isVisible;
    }

    /**
     * 初始化{@link #fillPaint}和{@link #strokePaint}
     */
    private void initPaints() {
        // Each size is replaced by its DisplayUtils.scale value before strokeWidth goes into the
        // stroke paint.
        hitRadius = DisplayUtils.scale(null, hitRadius);
        pointRadius = DisplayUtils.scale(null, pointRadius);
        strokeWidth = DisplayUtils.scale(null, strokeWidth);

        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setColor(Color.rgb(0, 0, 0));
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);

        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(Color.rgb(0, 0, 0));
    }


    /**
     * 重绘，其他同
     * @see LineShape#drawAt(float, float, Canvas)
     *
     * @param x         创建时 > 0  编辑时不进行修改时 == -1  编辑时有修改时 > 0
     *
     * @param y         创建时 > 0  编辑时不进行修改时 == -1  编辑时有修改时 > 0
     */
    @Override
    public void drawAt(float x, float y, Canvas canvas) {
        if (point1 == null || canvas == null)
            return;

        if (dragMode == 0) { //创建模式
            // point1 stays fixed and the touch becomes the opposite corner point3; point2 and
            // point4 complete the rectangle. For example, a start at (10,20) and a touch at
            // (110,80) give point2 (110,20) and point4 (10,80).
            if (x != -1 || y != -1) {
                this.point3 = new CPoint(x, y);
                data.setPoint3(point3);
                point2 = new CPoint(point3.x, point1.y);
                data.setPoint2(point2);
                point4 = new CPoint(point1.x, point3.y);
                data.setPoint4(point4);

                drawOutline(canvas);
            }
        } else if(dragMode > 0 && dragMode < 5) { // move one point
            // Only a real position moves the chosen corner while the others stay put, so the shape
            // can become any quadrilateral.
            if (x != -1 && y != -1) {
                switch(dragMode) {
                    case 1:
                        this.point1 = new CPoint(x, y);
                        data.setPoint1(point1);
                        break;
                    case 2:
                        this.point2 = new CPoint(x, y);
                        data.setPoint2(point2);
                        break;
                    case 3:
                        this.point3 = new CPoint(x, y);
                        data.setPoint3(point3);
                        break;
                    case 4:
                        this.point4 = new CPoint(x, y);
                        data.setPoint4(point4);
                        break;
                }
            }

            drawOutline(canvas);
        } else if (dragMode == 5) { // move whole
            // A redraw without change reuses the last position, so its delta is zero.
            if (x == -1 || y == -1) {
                x = lastX;
                y = lastY;
            }

            // Right after hitTest the history is -1, so the first call records the touch and
            // shifts by zero.
            if(lastX == -1)
                lastX = x;
            if(lastY == -1)
                lastY = y;

            // Every corner gets the same delta from the last touch. For example, lastX 40 and x 55
            // move all four corners 15 to the right.
            point1 = new CPoint(point1.x + x - lastX, point1.y + y - lastY);
            data.setPoint1(point1);
            point2 = new CPoint(point2.x + x - lastX, point2.y + y - lastY);
            data.setPoint2(point2);
            point3 = new CPoint(point3.x + x - lastX, point3.y + y - lastY);
            data.setPoint3(point3);
            point4 = new CPoint(point4.x + x - lastX, point4.y + y - lastY);
            data.setPoint4(point4);

            lastX = x;
            lastY = y;

            drawOutline(canvas);
        }
    }

    /**
     * @see LineShape#draw(Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        if (dragMode == 0 && point1 != null && point2 != null && isVisible()) {
            Path p_1 = new Path();
            p_1.moveTo(point1.x, point1.y);
            p_1.lineTo(point2.x, point2.y);
            p_1.lineTo(point3.x, point3.y);
            p_1.lineTo(point4.x, point4.y);
            p_1.lineTo(point1.x, point1.y);
            canvas.drawPath(p_1, this.strokePaint);
        }
    }

    /**
     * 重绘时绘制
     *
     * @param canvas 用来绘制的画布
     */
    private void drawOutline(Canvas canvas) {
        // Draws the closed outline in corner order 1-2-3-4-1, then a filled handle dot of
        // pointRadius on every corner.
        Path p_1 = new Path();
        p_1.moveTo(point1.x, point1.y);
        p_1.lineTo(point2.x, point2.y);
        p_1.lineTo(point3.x, point3.y);
        p_1.lineTo(point4.x, point4.y);
        p_1.lineTo(point1.x, point1.y);
        canvas.drawPath(p_1, this.strokePaint);

        canvas.drawCircle(point1.x, point1.y, pointRadius, this.fillPaint);
        canvas.drawCircle(point2.x, point2.y, pointRadius, this.fillPaint);
        canvas.drawCircle(point3.x, point3.y, pointRadius, this.fillPaint);
        canvas.drawCircle(point4.x, point4.y, pointRadius, this.fillPaint);
    }

    /**
     * @see LineShape#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // The shape counts as empty when a diagonal corner is missing, or when point1 and point3
        // are within pointRadius of each other on both axes, as after a drag too short to form a
        // shape.
        if (point1 == null || point3 == null
                || (Math.abs(point1.x - point3.x) < pointRadius && Math.abs(point1.y - point3.y) < pointRadius) ) {
            return true;
        }

        return false;
    }

    /**
     * 点击事件和按下时选择编辑模式，其他同
     * @see LineShape#hitTest(float x, float y)
     * <br/>
     * 固定对应关系：
     * <br/>1 --> point1
     * <br/>2 --> point2
     * <br/>3 --> point3
     * <br/>4 --> point4
     * <br/>5 --> whole object
     */
    @Override
    public boolean hitTest(float x, float y) {
        // Each test starts from mode 0 with no move history, so a miss leaves the shape idle.
        dragMode = 0;
        lastX = -1;
        lastY = -1;

        if (!visible || point1 == null || point2 == null) {
            return false;
        }

        // Corners are tested before edges, in order 1 to 4, each as an open square of half-width
        // hitRadius; where squares overlap, the lower-numbered corner wins.
        if (x < point1.x + hitRadius && x > point1.x - hitRadius &&
                y < point1.y + hitRadius && y > point1.y - hitRadius) {
            dragMode = 1;
            return true;
        } else if (x < point2.x + hitRadius && x > point2.x - hitRadius &&
                y < point2.y + hitRadius && y > point2.y - hitRadius) {
            dragMode = 2;
            return true;
        } else if (x < point3.x + hitRadius && x > point3.x - hitRadius &&
                y < point3.y + hitRadius && y > point3.y - hitRadius) {
            dragMode = 3;
            return true;
        } else if (x < point4.x + hitRadius && x > point4.x - hitRadius &&
                y < point4.y + hitRadius && y > point4.y - hitRadius) {
            dragMode = 4;
            return true;
        } else { // move edit
            // Walks the edges 1-2, 2-3, 3-4 and 4-1, and stops at the first one within hitRadius
            // of the touch.
            for(int i = 0; i < 4; i++) {
                CPoint cp1;
                CPoint cp2;
                switch(i) {
                    case 0:
                        cp1 = point1;
                        cp2 = point2;
                        break;
                    case 1:
                        cp1 = point2;
                        cp2 = point3;
                        break;
                    case 2:
                        cp1 = point3;
                        cp2 = point4;
                        break;
                    case 3:
                        cp1 = point4;
                        cp2 = point1;
                        break;
                    default:
                        cp1 = point1;
                        cp2 = point2;
                        break;
                }

                // Skips an edge when the touch lies outside its bounding box grown by hitRadius.
                if( x < Math.min(cp1.x, cp2.x) - hitRadius || x > Math.max(cp1.x, cp2.x) + hitRadius) {
                    continue;
                }
                if( y < Math.min(cp1.y, cp2.y) - hitRadius || y > Math.max(cp1.y, cp2.y) + hitRadius) {
                    continue;
                }

                // A vertical edge has no finite slope, so it is tested as a strip within hitRadius
                // on x, between its end y values.
                if (cp1.x == cp2.x) {
                    if (y < Math.min(cp1.y, cp2.y) || y > Math.max(cp1.y, cp2.y))
                        continue;

                    if (x > cp1.x - hitRadius && x < cp1.x+hitRadius) {
                        dragMode = 5;
                        return true;
                    }
                } else {
                    float k = (-cp1.y - (-cp2.y)) / (cp1.x - cp2.x);
                    float b = (-cp1.y) - k * cp1.x;
                    // y is negated so the slope is taken with y pointing up. Adding and
                    // subtracting hitRadius·sqrt(k²+1) to b shifts the edge by hitRadius at right
                    // angles, giving a band 2·hitRadius wide.
                    float b1 = (float) (b + hitRadius * Math.sqrt(Math.pow(k, 2)+1));
                    float b2 = (float) (b - hitRadius * Math.sqrt(Math.pow(k, 2)+1));
                    float r1 = k * x + b1;
                    float r2 = k * x + b2;
                    float r0 = -y;

                    // It is a hit when -y falls between the band lines at this x. For example, the
                    // edge (0,0)-(100,100) gives k = -1 and b = 0; with hitRadius 20, a touch at
                    // (50,60) gives r0 = -60, which lies between about -78.3 and -21.7.
                    if (r0 < Math.max(r1, r2) && r0 > Math.min(r1, r2)) {
                        dragMode = 5;
                        return true;
                    }
                }
            }
            // No corner or edge was near the touch, so dragMode stays 0.
            return false;
        }
    }

    /**
     * 重置内部数据
     */
    @Override
    public void reset() {
        // Clears only the edit state; the corners and data are kept.
        this.dragMode = 0;
        this.lastX = -1;
        this.lastY = -1;
    }

    /**
     * 获取锚点
     * @see LineShape#getAnchor()
     *
     * @return 计算出的锚点坐标
     */
    @Override
    public CPoint getAnchor() {
        if ( point1 == null || point2 == null || point3 == null || point4 == null)
            return null;

        // -1 means a bound is not yet set, so the first corner seeds all four bounds and later
        // corners widen them.
        float maxX = -1;
        float maxY = -1;
        float minX = -1;
        float minY = -1;

        for(int i = 0; i < 4; i++) {
            CPoint cp;
            switch(i) {
                case 0:
                    cp = point1;
                    break;
                case 1:
                    cp = point2;
                    break;
                case 2:
                    cp = point3;
                    break;
                case 3:
                    cp = point4;
                    break;
                default:
                    cp = point1;
                    break;
            }

            if(maxX == -1)
                maxX = cp.x;
            else
                maxX = Math.max(maxX, cp.x);

            if(maxY == -1)
                maxY = cp.y;
            else
                maxY = Math.max(maxY, cp.y);

            if(minX == -1)
                minX = cp.x;
            else
                minX = Math.min(minX, cp.x);

            if(minY == -1)
                minY = cp.y;
            else
                minY = Math.min(minY, cp.y);
        }

        // Returns the centre of the corners' bounding box. For example, corners spanning x 10..110
        // and y 20..80 give (60,50).
        float x1 = minX + Math.abs(maxX - minX) / 2;
        float y1 = minY + Math.abs(maxY - minY) / 2;
        return new CPoint(x1, y1);
    }

    /**
     * 隐藏：把各点移到画布之外
     */
    @Override
    public void hide() {
        // Collapses every corner onto (-100,-100) in the fields and in data; visible is left
        // unchanged.
        this.point1 = new CPoint(-100, -100);
        this.point2 = new CPoint(-100, -100);
        this.point3 = new CPoint(-100, -100);
        this.point4 = new CPoint(-100, -100);
        data.setPoint1(point1);
        data.setPoint2(point2);
        data.setPoint3(point3);
        data.setPoint4(point4);
    }
}
