/*
 * Circle shape defined by a center point and an edge point, with the distance between them as the
 * radius. Both points are mirrored into an ActionData of type 6, so the constructor that takes
 * data can rebuild the circle. hitTest picks a dragMode that decides what drawAt does next. In
 * mode 0 the edge follows the touch, in mode 2 only the edge handle moves, and in mode 3 both
 * points move together. draw renders only the plain outline and only in mode 0. reset and each new
 * hitTest clear the drag state.
 */
package com.fenvolio.whiteboard.core.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPoint;
import com.fenvolio.whiteboard.core.util.DisplayUtils;

public class CircleAction extends PointAction {

    public CircleAction(float startX, float startY) {
        center = new CPoint(startX, startY);
        initPaints();

        // Edge is still null here, so point2 in data stays null until the first drawAt with a real
        // position.
        data=new ActionData();
        data.setType(6);
        data.setPoint1(center);
        data.setPoint2(edge);
    }

    public CircleAction(ActionData data) {
        initPaints();
        // This action works on the result of copy(), and its points and tag are read from that
        // copy, not from the caller's object.
        this.data = data.copy();
        center = this.data.getPoint1();
        edge = this.data.getPoint2();
        tag = this.data.getTag();
    }

    @Override
    public Action copy() {
        // The new instance takes over the current dragMode, and this one drops back to mode 0, so
        // its draw() renders the outline again.
        Action ret = new CircleAction(data);
        ((CircleAction) ret).dragMode = dragMode;
        dragMode = 0;
        return ret;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visiable) {
        this.visible = visiable;
    }

    private int touchSlop = 20;
    private int handleRadius = 6;
    private int strokeWidth = 2;

    private void initPaints() {
        // Each constructor calls this exactly once, turning the dp defaults into pixels. Calling
        // it a second time would scale the values again.
        touchSlop = DisplayUtils.dpToPx(null, touchSlop);
        handleRadius = DisplayUtils.dpToPx(null, handleRadius);
        strokeWidth = DisplayUtils.dpToPx(null, strokeWidth);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.rgb(0, 0, 0));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(0, 0, 0));
    }

    private CPoint center;
    private CPoint edge;
    private Paint strokePaint;
    private Paint fillPaint;
    private boolean visible = true;
    // 0: drawing, 2: dragging the edge handle, 3: moving the whole circle
    private int dragMode = 0;
    private float dragLastX = -1;
    private float dragLastY = -1;

    @Override
    public boolean isEmpty() {
        return center == null || edge == null;
    }

    @Override
    public void drawAt(float x, float y, Canvas last) {
        if (center == null) {
            return;
        }
        if (last == null) {
            return;
        }
        if (dragMode == 0) {
            // A position of (-1, -1) means no touch position. Only the center handle is drawn, and
            // the edge is left untouched.
            if (x == -1 && y == -1) {
                last.drawCircle(center.x, center.y, handleRadius, fillPaint);
            } else {
                edge = new CPoint(x, y);
                data.setPoint2(edge);
                // The radius is the Euclidean distance. For example, center (0, 0) and edge (3, 4)
                // give a radius of 5.
                float radius = (float) Math.sqrt(Math.pow(center.x - edge.x, 2) + Math.pow(center.y - edge.y, 2));
                last.drawCircle(center.x, center.y, radius, strokePaint);
                last.drawCircle(center.x, center.y, handleRadius, fillPaint);
                last.drawCircle(edge.x, edge.y, handleRadius, fillPaint);
            }
        } else if (dragMode == 2) {
            // With no position (-1, -1), the circle redraws using its existing edge. Edge cannot
            // be null here, because hitTest sets mode 2 only when edge exists.
            if (x != -1 && y != -1) {
                edge = new CPoint(x, y);
                data.setPoint2(edge);
            }
            float radius = (float) Math.sqrt(Math.pow(center.x - edge.x, 2) + Math.pow(center.y - edge.y, 2));
            last.drawCircle(center.x, center.y, radius, strokePaint);
            last.drawCircle(center.x, center.y, handleRadius, fillPaint);
            last.drawCircle(edge.x, edge.y, handleRadius, fillPaint);
        } else if (dragMode == 3) {
            // hitTest resets both anchors to -1, so the first move only records the touch and
            // shifts by zero. For example, if the last touch was (100, 100) and the next is (110,
            // 95), both points shift by (10, -5).
            if (dragLastX == -1) {
                dragLastX = x;
            }
            if (dragLastY == -1) {
                dragLastY = y;
            }
            center = new CPoint(center.x + x - dragLastX, center.y + y - dragLastY);
            data.setPoint1(center);
            edge = new CPoint(edge.x + x - dragLastX, edge.y + y - dragLastY);
            data.setPoint2(edge);
            dragLastX = x;
            dragLastY = y;
            float radius = (float) Math.sqrt(Math.pow(center.x - edge.x, 2) + Math.pow(center.y - edge.y, 2));
            last.drawCircle(center.x, center.y, radius, strokePaint);
            last.drawCircle(center.x, center.y, handleRadius, fillPaint);
            last.drawCircle(edge.x, edge.y, handleRadius, fillPaint);
        }
    }

    @Override
    public void draw(Canvas last) {
        // While a drag is active, the circle is drawn through drawAt with its handles, so draw
        // skips it to avoid a second outline.
        if (dragMode != 0) {
            return;
        }
        if (center == null || edge == null || !isVisible()) {
            return;
        }
        float radius = (float) Math.sqrt(Math.pow(center.x - edge.x, 2) + Math.pow(center.y - edge.y, 2));
        last.drawCircle(center.x, center.y, radius, strokePaint);
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Every test starts by clearing the drag state, so a miss always leaves the action in mode
        // 0.
        dragMode = 0;
        dragLastX = -1;
        dragLastY = -1;

        if (!visible || center == null || edge == null) {
            return false;
        }
        // A square of plus or minus touchSlop around the edge handle, with strict bounds, selects
        // edge resizing.
        if (x < edge.x + touchSlop && x > edge.x - touchSlop && y < edge.y + touchSlop && y > edge.y - touchSlop) {
            dragMode = 2;
        } else {
            // Both y values are negated, which does not change the distance. A touch counts as a
            // hit when its distance from the center is within touchSlop of the radius. For
            // example, center (100, 100), edge (150, 100) and touch (100, 160) give a radius of 50
            // and a distance of 60, which is a hit if touchSlop is at least 10 px.
            float c1x = center.x;
            float c1y = -center.y;
            float radius = (float) Math.sqrt(Math.pow(center.x - edge.x, 2) + Math.pow(center.y - edge.y, 2));
            float c2x = x;
            float c2y = -y;
            float dist = (float) Math.sqrt(Math.pow(c1x - c2x, 2) + Math.pow(c1y - c2y, 2));
            if (Math.abs(radius - dist) <= touchSlop) {
                dragMode = 3;
            } else {
                dragMode = 0;
                return false;
            }
        }
        return true;
    }

    @Override
    public void reset() {
        dragMode = 0;
        dragLastX = -1;
        dragLastY = -1;
    }

    @Override
    public CPoint getAnchor() {
        // Returns a new point, so a caller that changes it does not move the circle. The result is
        // null until both points exist.
        if (center == null || edge == null) {
            return null;
        }
        return new CPoint(center.x, center.y);
    }

    @Override
    public void hide() {
        // Hiding moves both points to (-100, -100): radius zero and off the canvas. The visible
        // flag is not changed, and data is updated so rebuilt copies stay hidden as well.
        center = new CPoint(-100, -100);
        edge = new CPoint(-100, -100);
        data.setPoint1(center);
        data.setPoint2(edge);
    }
}
