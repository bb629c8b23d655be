/*
 * Models a straight line with two ends: the user drags it out from a start point, then edits it by
 * grabbing either end or the line itself. hitTest turns a touch into an edit mode stored in
 * dragMode. drawAt uses that mode to set the second end during creation, move one end, or move
 * both ends, and draws handle dots as it goes. draw paints the bare line only while dragMode is 0,
 * so an edit in progress is shown by drawAt alone. Every change to point1 or point2 is also
 * written into data.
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
 * 直线
 */
public class LineShape extends PointAction {

    /**
     * These sizes are unscaled defaults; initPaints replaces each with its DisplayUtils.scale
     * result before the paints use them.
     */
    private int hitRadius = 20;
    private int pointRadius = 6;
    private int strokeWidth = 2;
    private Paint strokePaint;
    private Paint fillPaint;
    private boolean visible = true;
    /**
     * 0 means creating or idle, 1 and 2 mean dragging point1 or point2, and 3 means moving the
     * whole line; hitTest sets it, and reset and copy clear it.
     */
    private int dragMode = 0;
    /**
     * Holds the previous touch in move-whole mode; -1 means none has been recorded yet.
     */
    private float lastX = -1, lastY = -1;

    private CPoint point1;
    private CPoint point2;

    /**
     * point2 stays null until drawAt gets real coordinates, so until then isEmpty returns true and
     * draw paints nothing.
     */
    public LineShape(float x, float y) {
        this.point1 = new CPoint(x, y);
        initPaints();
        data = new ActionData();
        data.setType(4);

        data.setPoint1(point1);
        data.setPoint2(point2);
    }

    public LineShape(ActionData data) {
        initPaints();
        this.data = data.copy();
        this.point1 = this.data.getPoint1();
        this.point2 = this.data.getPoint2();
        tag = this.data.getTag();
    }

    @Override
    public Action copy() {
        // The copy takes over the pending edit mode and the original drops back to 0, so draw
        // paints the original again; the copy's lastX and lastY start at -1.
        LineShape newShape = new LineShape(data);
        newShape.dragMode = this.dragMode;
        this.dragMode = 0;
        return newShape;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    private void initPaints() {
        hitRadius = DisplayUtils.scale(null, hitRadius);
        pointRadius = DisplayUtils.scale(null, pointRadius);
        strokeWidth = DisplayUtils.scale(null, strokeWidth);

        // stroke paint
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setColor(Color.rgb(0, 0, 0));
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // fill paint
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(Color.rgb(0, 0, 0));
    }

    @Override
    public void drawAt(float x, float y, Canvas canvas) {
        if (point1 == null || canvas == null)
            return;

        if (dragMode == 0) { //创建模式
            // (-1, -1) carries no new position, so before any drag only the start dot is drawn.
            if (x == -1 && y == -1) {
                canvas.drawCircle(point1.x, point1.y, pointRadius, this.fillPaint);
            } else {
                // Each creation call replaces the second end with the current touch, so the line
                // follows the finger.
                this.point2 = new CPoint(x, y);
                data.setPoint2(point2);

                Path p_1 = new Path();
                p_1.moveTo(point1.x, point1.y);
                p_1.lineTo(point2.x, point2.y);

                canvas.drawPath(p_1, this.strokePaint);
                canvas.drawCircle(point1.x, point1.y, pointRadius, this.fillPaint);
                canvas.drawCircle(point2.x, point2.y, pointRadius, this.fillPaint);
            }
        } else if (dragMode == 1) { //编辑point1
            if (x != -1 && y != -1) {
                this.point1 = new CPoint(x, y);
                data.setPoint1(point1);
            }

            Path p_1 = new Path();
            p_1.moveTo(point1.x, point1.y);
            p_1.lineTo(point2.x, point2.y);
            canvas.drawPath(p_1, this.strokePaint);
            canvas.drawCircle(point1.x, point1.y, pointRadius, this.fillPaint);
            canvas.drawCircle(point2.x, point2.y, pointRadius, this.fillPaint);
        } else if (dragMode == 2) { //编辑point2
            if (x != -1 && y != -1) {
                this.point2 = new CPoint(x, y);
                data.setPoint2(point2);
            }

            Path p_1 = new Path();
            p_1.moveTo(point1.x, point1.y);
            p_1.lineTo(point2.x, point2.y);
            canvas.drawPath(p_1, this.strokePaint);
            canvas.drawCircle(point1.x, point1.y, pointRadius, this.fillPaint);
            canvas.drawCircle(point2.x, point2.y, pointRadius, this.fillPaint);
        } else if (dragMode == 3) { // LINE MOVE
            // The first call after hitTest adopts the touch as the last position and moves
            // nothing. For example, touches at x 50 and then 60 shift both ends by 0 and then by
            // 10.
            if(lastX == -1)
                lastX = x;
            if(lastY == -1)
                lastY = y;

            if (x != -1 && y != -1) {
                point1 = new CPoint(point1.x + x - lastX, point1.y + y - lastY);
                data.setPoint1(point1);
                point2 = new CPoint(point2.x + x - lastX, point2.y + y - lastY);
                data.setPoint2(point2);
            }

            Path p = new Path();
            p.moveTo(point1.x, point1.y);
            p.lineTo(point2.x, point2.y);
            canvas.drawPath(p, this.strokePaint);
            lastX = x;
            lastY = y;
            canvas.drawCircle(point1.x, point1.y, pointRadius, this.fillPaint);
            canvas.drawCircle(point2.x, point2.y, pointRadius, this.fillPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (dragMode == 0 && point1 != null && point2 != null && isVisible()) {
            Path p_1 = new Path();
            p_1.moveTo(point1.x, point1.y);
            p_1.lineTo(point2.x, point2.y);
            canvas.drawPath(p_1, this.strokePaint);
        }
    }

    @Override
    public boolean isEmpty() {
        if (point1 == null || point2 == null)
            return true;
        else
            return false;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Each test starts from mode 0 with no move history, so a miss leaves the line idle.
        dragMode = 0;
        lastX = -1;
        lastY = -1;

        if (!visible || point1 == null || point2 == null) {
            return false;
        }

        // Ends are tested before the line, point1 first, each as an open square of half-width
        // hitRadius; where the two squares overlap, point1 wins.
        if (x < point1.x + hitRadius && x > point1.x - hitRadius &&
                y < point1.y + hitRadius && y > point1.y - hitRadius) {
            dragMode = 1;
            return true;
        } else if (x < point2.x + hitRadius && x > point2.x - hitRadius &&
                y < point2.y + hitRadius && y > point2.y - hitRadius) {
            dragMode = 2;
            return true;
        } else if( x < Math.min(point1.x, point2.x) - hitRadius || x > Math.max(point1.x, point2.x) + hitRadius ||
                y < Math.min(point1.y, point2.y) - hitRadius || y > Math.max(point1.y, point2.y) + hitRadius ) {
            // The touch lies outside the line's bounding box grown by hitRadius on every side.
            return false;
        } else { // move edit
            // A vertical line has no finite slope, so it is tested as a strip within hitRadius on
            // x, between the two end y values.
            if (point1.x == point2.x) {
                if (y < Math.min(point1.y, point2.y) || y > Math.max(point1.y, point2.y))
                    return false;

                if (x > point1.x - hitRadius && x < point1.x+hitRadius) {
                    dragMode = 3;
                    return true;
                }
            } else {
                // 以 y 轴向上的坐标求直线斜率与截距，判断点是否落在上下平移 hitRadius 的两条平行线之间
                float k = (-point1.y - (-point2.y)) / (point1.x - point2.x);
                float b = (-point1.y) - k * point1.x;
                // Moving the intercept by hitRadius·sqrt(k²+1) shifts the line by hitRadius at
                // right angles. For example, with hitRadius 20 and k = 1 the shift is about 28.3.
                float b1 = (float) (b + hitRadius * Math.sqrt(Math.pow(k, 2)+1));
                float b2 = (float) (b - hitRadius * Math.sqrt(Math.pow(k, 2)+1));
                float r1 = k * x + b1;
                float r2 = k * x + b2;
                float r0 = -y;

                // It is a hit when -y falls between the two band lines at this x. For example, the
                // line (0,100)-(200,100) with hitRadius 20 gives b1 = -80 and b2 = -120, and a
                // touch at (50,110) gives r0 = -110, which lies inside.
                if (r0 < Math.max(r1, r2) && r0 > Math.min(r1, r2)) {
                    dragMode = 3;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 重置内部数据
     */
    @Override
    public void reset() {
        this.dragMode = 0;
        this.lastX = -1;
        this.lastY = -1;
    }

    @Override
    public CPoint getAnchor() {
        if (point1 == null || point2 == null)
            return null;

        float x1 = Math.min(point1.x, point2.x) + Math.abs(point1.x - point2.x) / 2;
        float y1 = Math.min(point1.y, point2.y) + Math.abs(point1.y - point2.y) / 2;
        return new CPoint(x1, y1);
    }

    @Override
    public void hide() {
        // Collapses both ends onto (-100,-100) in the fields and in data; visible is left
        // unchanged.
        point1 = new CPoint(-100, -100);
        point2 = new CPoint(-100, -100);
        data.setPoint1(point1);
        data.setPoint2(point2);
    }
}
