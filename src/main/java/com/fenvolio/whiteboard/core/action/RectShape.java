/*
 * Draws and edits an ellipse inscribed in the rectangle whose corners are point1 to point4. The
 * first touch fixes point1; in mode 0, drawAt makes point3 follow the pointer and derives point2
 * and point4 from point1 and point3. hitTest then picks an edit mode for later drawAt calls: 1 or
 * 2 resizes about the centre through a handle on the point3–point2 or point3–point4 edge, and 3
 * moves the whole shape; reset returns to 0. Each corner change is also written to data, and draw
 * paints only in mode 0.
 */
package com.fenvolio.whiteboard.core.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPoint;
import com.fenvolio.whiteboard.core.util.DisplayUtils;

/**
 * 椭圆动作。
 */
public class RectShape extends PointAction {
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Half-width of the touch box around each handle and of the band around the outline that
     * counts as a hit; converted to pixels in initPaints.
     */
    private int handleSize = 20;
    private int handleRadius = 6;
    private int strokeWidth = 2;

    private boolean enabled = true;
    /**
     * 0 while drawing, 1 and 2 for the two resize handles, 3 for moving; set by hitTest.
     */
    private int mode = 0;
    /**
     * Pointer position at the previous move step; -1 means none yet.
     */
    private float dragX = -1;
    private float dragY = -1;

    /**
     * point1 and point3 are opposite corners. drawAt mode 0 gives point2 point3's x and point1's
     * y, and point4 point1's x and point3's y.
     */
    private CPoint point1, point2, point3, point4;

    /**
     * Restores a shape from a copy of stored data, taking its four corners and tag.
     */
    public RectShape(ActionData data) {
        initPaints();
        this.data = data.copy();
        this.point1 = this.data.getPoint1();
        this.point2 = this.data.getPoint2();
        this.point3 = this.data.getPoint3();
        this.point4 = this.data.getPoint4();
        tag = this.data.getTag();
    }

    /**
     * Only point1 exists here, so data gets null for the other three corners until drawAt fills
     * them in.
     */
    public RectShape(float x, float y) {
        point1 = new CPoint(x, y);
        initPaints();
        data = new ActionData();
        data.setType(5);
        data.setPoint1(point1);
        data.setPoint2(point2);
        data.setPoint3(point3);
        data.setPoint4(point4);
    }

    @Override
    public Action copy() {
        // The copy carries on the current edit, and this instance's mode returns to 0 so its own
        // draw paints again.
        RectShape rect = new RectShape(data);
        rect.mode = mode;
        mode = 0;
        return rect;
    }

    @Override
    public boolean isVisible() {
        return enabled;
    }

    @Override
    public void setVisible(boolean visible) {
        enabled = visible;
    }

    private void initPaints() {
        handleSize = DisplayUtils.dpToPx(null, handleSize);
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

    @Override
    public void draw(Canvas canvas) {
        // Skipped during edits, when drawAt paints the shape with its handles; the oval fills the
        // box spanned by point1 and point3.
        if (mode == 0 && point1 != null && point3 != null && isVisible()) {
            canvas.drawOval(new RectF(Math.min(point1.x, point3.x), Math.min(point1.y, point3.y),
                    Math.max(point1.x, point3.x), Math.max(point1.y, point3.y)), strokePaint);
        }
    }

    @Override
    public void drawAt(float currentX, float currentY, Canvas canvas) {
        if (point1 == null || canvas == null) return;

        if (mode == 0) {
            // Unlike the resize branches, this one runs unless both coordinates are -1. E.g.
            // point1 (10,20) and pointer (110,70) give point3 (110,70), point2 (110,20) and point4
            // (10,70).
            if (currentX != -1 || currentY != -1) {
                point3 = new CPoint(currentX, currentY);
                data.setPoint3(point3);
                point2 = new CPoint(point3.x, point1.y);
                data.setPoint2(point2);
                point4 = new CPoint(point1.x, point3.y);
                data.setPoint4(point4);
                drawOutline(canvas);
            }
        } else if (mode == 1) {
            if (currentX != -1 && currentY != -1) {
                if (point3.x == point2.x) { // vertical mirror
                    // Symmetric resize: point3 and point2 move to the pointer's x while point1 and
                    // point4 move the opposite way, so the centre stays put. E.g. x from 0 to 100,
                    // dragged to 120, becomes −20 to 120 with the centre still at 50.
                    float deltaX = currentX - point3.x;
                    point3 = new CPoint(currentX, point3.y);
                    data.setPoint3(point3);
                    point2 = new CPoint(currentX, point2.y);
                    data.setPoint2(point2);
                    point1 = new CPoint(point1.x - deltaX, point1.y);
                    data.setPoint1(point1);
                    point4 = new CPoint(point4.x - deltaX, point4.y);
                    data.setPoint4(point4);
                } else { // horizontal mirror
                    // The same mirrored resize along y, moving the point3–point2 edge to the
                    // pointer's y.
                    float deltaY = currentY - point3.y;
                    point3 = new CPoint(point3.x, currentY);
                    data.setPoint3(point3);
                    point2 = new CPoint(point2.x, currentY);
                    data.setPoint2(point2);
                    point1 = new CPoint(point1.x, point1.y - deltaY);
                    data.setPoint1(point1);
                    point4 = new CPoint(point4.x, point4.y - deltaY);
                    data.setPoint4(point4);
                }
            }
            drawControls(canvas);
        } else if (mode == 2) {
            // Works like mode 1 but through the point3–point4 edge. When point3 and point4 differ
            // in x, the else branch changes the height about the centre.
            if (currentX != -1 && currentY != -1) {
                if (point3.x == point4.x) { // vertical mirror
                    float deltaX = currentX - point3.x;
                    point3 = new CPoint(currentX, point3.y);
                    data.setPoint3(point3);
                    point4 = new CPoint(currentX, point4.y);
                    data.setPoint4(point4);
                    point1 = new CPoint(point1.x - deltaX, point1.y);
                    data.setPoint1(point1);
                    point2 = new CPoint(point2.x - deltaX, point2.y);
                    data.setPoint2(point2);
                } else { // horizontal mirror
                    float deltaY = currentY - point3.y;
                    point3 = new CPoint(point3.x, currentY);
                    data.setPoint3(point3);
                    point4 = new CPoint(point4.x, currentY);
                    data.setPoint4(point4);
                    point1 = new CPoint(point1.x, point1.y - deltaY);
                    data.setPoint1(point1);
                    point2 = new CPoint(point2.x, point2.y - deltaY);
                    data.setPoint2(point2);
                }
            }
            drawControls(canvas);
        } else if (mode == 3) {
            // Each move step shifts all four corners by the pointer's change since the previous
            // step; the first step only sets the anchor.
            if (currentX != -1 || currentY != -1) {
                if (dragX == -1) dragX = currentX;
                if (dragY == -1) dragY = currentY;
                point1 = new CPoint(point1.x + currentX - dragX, point1.y + currentY - dragY);
                data.setPoint1(point1);
                point2 = new CPoint(point2.x + currentX - dragX, point2.y + currentY - dragY);
                data.setPoint2(point2);
                point3 = new CPoint(point3.x + currentX - dragX, point3.y + currentY - dragY);
                data.setPoint3(point3);
                point4 = new CPoint(point4.x + currentX - dragX, point4.y + currentY - dragY);
                data.setPoint4(point4);
                dragX = currentX;
                dragY = currentY;
            }
            drawControls(canvas);
        }
    }

    /**
     * Paints the centre dot and the oval while the shape is first dragged out.
     */
    private void drawOutline(Canvas canvas) {
        canvas.drawCircle(Math.min(point1.x, point3.x) + Math.abs(point1.x - point3.x) / 2, Math.min(point1.y, point3.y) + Math.abs(point1.y - point3.y) / 2, handleRadius, fillPaint);
        canvas.drawOval(new RectF(Math.min(point1.x, point3.x), Math.min(point1.y, point3.y),
                Math.max(point1.x, point3.x), Math.max(point1.y, point3.y)), strokePaint);
    }

    /**
     * Besides the centre dot and oval, draws a dot at the midpoint of the point3–point2 edge and
     * of the point3–point4 edge; these are the two handles hitTest looks for.
     */
    private void drawControls(Canvas canvas) {
        canvas.drawCircle(Math.min(point1.x, point3.x) + Math.abs(point1.x - point3.x) / 2, Math.min(point1.y, point3.y) + Math.abs(point1.y - point3.y) / 2, handleRadius, fillPaint);
        canvas.drawOval(new RectF(Math.min(point1.x, point3.x), Math.min(point1.y, point3.y),
                Math.max(point1.x, point3.x), Math.max(point1.y, point3.y)), strokePaint);
        canvas.drawCircle(point3.x == point2.x ? point3.x : Math.min(point3.x, point2.x) + Math.abs(point3.x - point2.x) / 2, point3.y == point2.y ? point3.y : Math.min(point3.y, point2.y) + Math.abs(point3.y - point2.y) / 2, handleRadius, fillPaint);
        canvas.drawCircle(point3.x == point4.x ? point3.x : Math.min(point3.x, point4.x) + Math.abs(point3.x - point4.x) / 2, point3.y == point4.y ? point3.y : Math.min(point3.y, point4.y) + Math.abs(point3.y - point4.y) / 2, handleRadius, fillPaint);
    }

    @Override
    public boolean isEmpty() {
        // Empty when a corner is missing or the box spans less than handleRadius on both axes, as
        // after a tap that barely moved.
        return point1 == null || point3 == null ||
                (Math.abs(point1.x - point3.x) < handleRadius && Math.abs(point1.y - point3.y) < handleRadius);
    }

    @Override
    public boolean hitTest(float currentX, float currentY) {
        mode = 0;
        dragX = -1;
        dragY = -1;

        // Hit testing needs all four corners, which exist only once drawAt has run in mode 0.
        if (!enabled || point1 == null || point2 == null || point3 == null || point4 == null) {
            return false;
        }

        // First handle: the midpoint of the point3–point2 edge, hit within ±handleSize on each
        // axis. Both handles are tested before the outline.
        float x = point3.x == point2.x ? point3.x : Math.min(point3.x, point2.x) + Math.abs(point3.x - point2.x) / 2;
        float y = point3.y == point2.y ? point3.y : Math.min(point3.y, point2.y) + Math.abs(point3.y - point2.y) / 2;
        if (currentX < x + handleSize && currentX > x - handleSize && currentY < y + handleSize && currentY > y - handleSize) {
            mode = 1; // resize mode. The first control point mode.
            return true;
        }

        x = point3.x == point4.x ? point3.x : Math.min(point3.x, point4.x) + Math.abs(point3.x - point4.x) / 2;
        y = point3.y == point4.y ? point3.y : Math.min(point3.y, point4.y) + Math.abs(point3.y - point4.y) / 2;
        if (currentX < x + handleSize && currentX > x - handleSize && currentY < y + handleSize && currentY > y - handleSize) {
            mode = 2; // resize mode. The second control point mode.
            return true;
        }

        // Quick rejection outside the shape's box widened by handleSize; the x range uses point1
        // and point2, the y range uses point1 and point4.
        if (currentX >= (Math.max(point1.x, point2.x) + handleSize) || currentX <= (Math.min(point1.x, point2.x) - handleSize))
            return false;
        if (currentY >= (Math.max(point1.y, point4.y) + handleSize) || currentY <= (Math.min(point1.y, point4.y) - handleSize))
            return false;

        // Centre y is negated to work with y pointing up. The outer ellipse has semi-axes
        // absoluteA + handleSize and absoluteB + handleSize; dx is its half-height at currentX,
        // and a touch must fall strictly within centre ± dx.
        float centerX = Math.min(point1.x, point3.x) + Math.abs(point1.x - point3.x) / 2;
        float centerY = -(Math.min(point1.y, point3.y) + Math.abs(point1.y - point3.y) / 2);
        float absoluteA = (Math.abs(point1.x - point3.x)) / 2;
        float absoluteB = (Math.abs(point1.y - point3.y)) / 2;
        float dx = (float) Math.sqrt(Math.pow((absoluteB + handleSize), 2) * (1 - Math.pow(currentX - centerX, 2) / Math.pow((absoluteA + handleSize), 2)));
        float hy1 = -(centerY + dx);
        float hy2 = -(centerY - dx);
        if (currentY >= Math.max(hy1, hy2) || currentY <= Math.min(hy1, hy2)) {
            return false;
        }

        // Inside the inner ellipse is not a hit on the outline.
        if (absoluteB > handleSize * 2) {
            // The inner ellipse, with each semi-axis shrunk by handleSize, is checked only when
            // the shape is over 4·handleSize tall and the touch lies inside its x range. E.g.
            // point1 (0,0), point3 (200,100), handleSize 20 px: at x = 100 the outer test keeps y
            // in (−20, 120) and the inner one rejects [20, 80], leaving bands along the outline.
            if ((currentX > (Math.min(point1.x, point3.x) + handleSize)) && (currentX < (Math.max(point1.x, point3.x) - handleSize))) {
                dx = (float) Math.sqrt(Math.pow((absoluteB - handleSize), 2) * (1 - Math.pow(currentX - centerX, 2) / Math.pow((absoluteA - handleSize), 2)));
                hy1 = -(centerY + dx);
                hy2 = -(centerY - dx);
                if (currentY >= Math.min(hy1, hy2) && currentY <= Math.max(hy1, hy2)) {
                    return false;
                }
            }
        }

        mode = 3; // move mode.
        return true;
    }

    /**
     * Leaves edit mode and clears the move anchor; the corners stay as they are.
     */
    @Override
    public void reset() {
        mode = 0;
        dragX = -1;
        dragY = -1;
    }

    @Override
    public CPoint getAnchor() {
        // Centre of the four corners' bounding box, or null until all corners exist.
        if (point1 == null || point2 == null || point3 == null || point4 == null) {
            return null;
        }
        float maxX = -1, maxY = -1, minX = -1, minY = -1;
        for (int i = 0; i < 4; i++) {
            CPoint point = null;
            switch (i) {
                case 0:
                    point = point1;
                    break;
                case 1:
                    point = point2;
                    break;
                case 2:
                    point = point3;
                    break;
                case 3:
                    point = point4;
                    break;
            }
            maxX = (maxX == -1) ? point.x : Math.max(maxX, point.x);
            maxY = (maxY == -1) ? point.y : Math.max(maxY, point.y);
            minX = (minX == -1) ? point.x : Math.min(minX, point.x);
            minY = (minY == -1) ? point.y : Math.min(minY, point.y);
        }
        return new CPoint(minX + Math.abs(maxX - minX) / 2, minY + Math.abs(maxY - minY) / 2);
    }

    @Override
    public void hide() {
        // Moves all four corners to (-100, -100) and stores them in data, collapsing the oval to a
        // point up and left of the canvas origin.
        point1 = new CPoint(-100, -100);
        point2 = new CPoint(-100, -100);
        point3 = new CPoint(-100, -100);
        point4 = new CPoint(-100, -100);
        data.setPoint1(point1);
        data.setPoint2(point2);
        data.setPoint3(point3);
        data.setPoint4(point4);
    }
}
