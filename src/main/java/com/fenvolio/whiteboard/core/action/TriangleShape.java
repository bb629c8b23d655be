/*
 * Models a three-vertex shape that starts as a triangle symmetric about the vertical through its
 * first point. The user can then drag any vertex or move the whole triangle. hitTest turns a touch
 * into dragMode 1–3 for a vertex or 4 for an edge. drawAt applies the next touch according to that
 * mode, writes every changed vertex into data, and redraws through drawOutline with handle dots.
 * draw paints the plain outline only while dragMode is 0. copy hands the edit mode to the new
 * instance, and reset clears the mode and the stored last touch.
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
 * 三角形
 */
public class TriangleShape extends PointAction {

    private int hitRadius = 20;
    private int pointRadius = 6;
    private int strokeWidth = 2;
    private Paint strokePaint;
    private Paint fillPaint;
    private boolean visible = true;

    /**
     * 0 means creating or idle, 1–3 mean the matching vertex, and 4 means the whole triangle;
     * hitTest sets it.
     */
    private int dragMode = 0;
    /**
     * Holds the previous touch in move-whole mode; -1 means none has been recorded yet.
     */
    private float lastX = -1, lastY = -1;

    private CPoint point1;
    private CPoint point2;
    private CPoint point3;

    /**
     * 构造器
     *
     * @param x         顶点x坐标
     *
     * @param y         顶点y坐标
     */
    public TriangleShape(float x, float y) {
        // point1 is the apex; point2 and point3 stay null until drawAt gets a touch, and until
        // then isEmpty returns true.
        this.point1 = new CPoint(x, y);
        initPaints();
        data = new ActionData();
        data.setType(7);
        data.setPoint1(point1);
        data.setPoint2(point2);
        data.setPoint3(point3);
    }

    /**
     * 构造器，其他同
     * @see #TriangleShape(float x, float y)
     *
     * @param data      {@link TriangleShape#data}
     */
    public TriangleShape(ActionData data) {
        initPaints();
        this.data = data.copy();
        this.point1 = this.data.getPoint1();
        this.point2 = this.data.getPoint2();
        this.point3 = this.data.getPoint3();
        tag = this.data.getTag();
    }

    /**
     * @see TriangleShape#TriangleShape(ActionData data)
     */
    @Override
    public Action copy() {
        // The copy keeps the edit mode while this shape returns to 0, so draw paints the original
        // again.
        TriangleShape newShape = new TriangleShape(data);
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
    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    /**
     * 初始化{@link #fillPaint}和{@link #strokePaint}
     */
    private void initPaints() {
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
     * @see QuadShape#drawAt(float, float, Canvas)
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
            // point2 follows the touch and point3 mirrors it. For example, apex (100,50) and a
            // touch at (60,150) give point3 (140,150).
            if (x != -1 || y != -1) {
                this.point2 = new CPoint(x, y);
                data.setPoint2(point2);
                // point3 与 point2 关于过 point1 的竖直线对称
                x = point1.x * 2 - x;
                this.point3 = new CPoint(x, y);
                data.setPoint3(point3);

                drawOutline(canvas);
            }
        } else if(dragMode > 0 && dragMode < 4) { // move one point
            // The chosen vertex jumps to the touch; a (-1, -1) call only redraws.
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
                }
            }

            drawOutline(canvas);
        } else if (dragMode == 4) { // move whole
            // A redraw without changes passes (-1, -1) and keeps the vertices where they are.
            if (x == -1 && y == -1) {
                x = lastX;
                y = lastY;
            }
            // The first move after hitTest records the touch and shifts nothing. Later calls shift
            // by the difference, so x 30 and then 45 moves every vertex 15.
            if(lastX == -1)
                lastX = x;
            if(lastY == -1)
                lastY = y;

            point1 = new CPoint(point1.x + x - lastX, point1.y + y - lastY);
            data.setPoint1(point1);
            point2 = new CPoint(point2.x + x - lastX, point2.y + y - lastY);
            data.setPoint2(point2);
            point3 = new CPoint(point3.x + x - lastX, point3.y + y - lastY);
            data.setPoint3(point3);

            lastX = x;
            lastY = y;

            drawOutline(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the closed outline 1-2-3-1 without handles, and only when no edit is under way.
        if (dragMode == 0 && point1 != null && point2 != null && isVisible()) {
            Path p_1 = new Path();
            p_1.moveTo(point1.x, point1.y);
            p_1.lineTo(point2.x, point2.y);
            p_1.lineTo(point3.x, point3.y);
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
        Path p_1 = new Path();
        p_1.moveTo(point1.x, point1.y);
        p_1.lineTo(point2.x, point2.y);
        p_1.lineTo(point3.x, point3.y);
        p_1.lineTo(point1.x, point1.y);
        canvas.drawPath(p_1, this.strokePaint);

        canvas.drawCircle(point1.x, point1.y, pointRadius, this.fillPaint);
        canvas.drawCircle(point2.x, point2.y, pointRadius, this.fillPaint);
        canvas.drawCircle(point3.x, point3.y, pointRadius, this.fillPaint);
    }

    @Override
    public boolean isEmpty() {
        // The triangle counts as empty when point2 is missing, or when it lies within pointRadius
        // of the apex on both axes, as after a tap with almost no drag.
        if (point1 == null || point2 == null
                || (Math.abs(point1.x - point2.x) < pointRadius && Math.abs(point1.y - point2.y) < pointRadius)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Each test clears the mode and history first, so a miss leaves the triangle idle.
        dragMode = 0;
        lastX = -1;
        lastY = -1;

        if (!visible || point1 == null || point2 == null) {
            return false;
        }

        // Vertices are tested before edges, in order 1 to 3, each as an open square of half-width
        // hitRadius; where squares overlap, the lower number wins.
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
        } else { // move edit
            // Checks the edges 1-2, 2-3 and 3-1 in turn; the first edge near the touch selects
            // move-whole.
            for(int i = 0; i < 3; i++) {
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
                        cp2 = point1;
                        break;
                    default:
                        cp1 = point1;
                        cp2 = point2;
                        break;
                }

                // Skips an edge when its bounding box, grown by hitRadius, does not contain the
                // touch.
                if( x < Math.min(cp1.x, cp2.x) - hitRadius || x > Math.max(cp1.x, cp2.x) + hitRadius) {
                    continue;
                }
                if( y < Math.min(cp1.y, cp2.y) - hitRadius || y > Math.max(cp1.y, cp2.y) + hitRadius) {
                    continue;
                }

                // Vertical edges have no finite slope, so they are tested as a strip within
                // hitRadius on x, between their end y values.
                if (cp1.x == cp2.x) {
                    if (y < Math.min(cp1.y, cp2.y) || y > Math.max(cp1.y, cp2.y))
                        continue;

                    if (x > cp1.x - hitRadius && x < cp1.x+hitRadius) {
                        dragMode = 4;
                        return true;
                    }
                } else {
                    float k = (-cp1.y - (-cp2.y)) / (cp1.x - cp2.x);
                    float b = (-cp1.y) - k * cp1.x;
                    // k and b are computed with -y so y points up. Adding and subtracting
                    // hitRadius·sqrt(k²+1) to b moves the edge by hitRadius at right angles, so r1
                    // and r2 bound a band 2·hitRadius wide at this x.
                    float b1 = (float) (b + hitRadius * Math.sqrt(Math.pow(k, 2)+1));
                    float b2 = (float) (b - hitRadius * Math.sqrt(Math.pow(k, 2)+1));
                    float r1 = k * x + b1;
                    float r2 = k * x + b2;
                    float r0 = -y;

                    // For example, the edge (60,150)-(140,150) with hitRadius 20 gives k = 0 and b
                    // = -150, so the bounds are -130 and -170; a touch at (100,160) gives r0 =
                    // -160 and is a hit.
                    if (r0 < Math.max(r1, r2) && r0 > Math.min(r1, r2)) {
                        dragMode = 4;
                        return true;
                    }
                }
            }

            // No vertex or edge was within reach, so the mode stays 0.
            return false;
        }
    }

    /**
     * 重置内部数据
     */
    @Override
    public void reset() {
        // Clears only the edit state; the vertices and data are kept.
        this.dragMode = 0;
        this.lastX = -1;
        this.lastY = -1;
    }

    @Override
    public CPoint getAnchor() {
        if ( point1 == null || point2 == null || point3 == null)
            return null;
        
        // -1 means a bound is not yet set, so the first vertex seeds every bound and later
        // vertices widen them.
        float maxX = -1;
        float maxY = -1;
        float minX = -1;
        float minY = -1;

        for(int i = 0; i < 3; i++) {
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

        // Returns the centre of the bounding box. For example, vertices (100,50), (60,150) and
        // (140,150) give (100,100).
        float x1 = minX + Math.abs(maxX - minX) / 2;
        float y1 = minY + Math.abs(maxY - minY) / 2;
        return new CPoint(x1, y1);
    }

    /**
     * 隐藏：把各点移到画布之外
     */
    @Override
    public void hide() {
        // Collapses all vertices onto (-100,-100) in the fields and in data; visible is left
        // unchanged.
        this.point1 = new CPoint(-100, -100);
        this.point2 = new CPoint(-100, -100);
        this.point3 = new CPoint(-100, -100);
        data.setPoint1(point1);
        data.setPoint2(point2);
        data.setPoint3(point3);
    }
}
