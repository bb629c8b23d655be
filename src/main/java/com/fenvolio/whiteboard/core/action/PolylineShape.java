/*
 * Builds and edits a closed polygon on an Android canvas, adding one vertex each time the pointer
 * lifts. Callers pass the live pointer to drawAt while it moves and (-1, -1) when it lifts, which
 * commits a vertex. hitTest picks the edit mode that later drawAt calls follow: 0 for building, -1
 * for moving the whole polygon, or n for dragging vertex n−1; reset returns to 0. The points list,
 * the path rebuilt from it and the dragX/dragY anchor are the state these calls share. draw paints
 * only in mode 0.
 */
package com.fenvolio.whiteboard.core.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPoint;
import com.fenvolio.whiteboard.core.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形动作。
 */
public class PolylineShape extends PointAction {
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Vertices in drawing order; once the shape is closed, the last entry sits at the first one's
     * position, so a triangle holds four points.
     */
    private List<CPoint> points = new ArrayList<>();
    /**
     * Half-width of the square zone around a vertex or segment that counts as a touch, and the
     * snapping distance used by isNear; converted with DisplayUtils.dpToPx in initPaints.
     */
    private int handleSize = 20;
    private int handleRadius = 6;
    private int strokeWidth = 2;

    private boolean enabled = true;
    /**
     * Set while drawAt runs, so a drawAt call made before the running one finishes returns at
     * once.
     */
    private boolean drawing = false;
    /**
     * 0 while building, -1 while moving the whole shape, 1..points.size() while dragging vertex
     * mode−1; set by hitTest.
     */
    private int mode = 0;
    /**
     * Last pointer position seen by drawAt; -1 means none yet.
     */
    private float dragX = -1;
    private float dragY = -1;

    private Path path;

    /**
     * Restores a shape from a copy of data, taking its point list and tag, and builds the path so
     * draw works at once.
     */
    public PolylineShape(ActionData data) {
        initPaints();
        this.data = data.copy();
        this.points = this.data.getPointList2();
        tag = this.data.getTag();
        rebuildPath();
    }

    /**
     * Starts a new shape of type 9 at the first touch with a one-point path; drawAt adds the later
     * vertices on release.
     */
    public PolylineShape(float startX, float startY) {
        CPoint point = new CPoint(startX, startY);
        points.add(point);
        initPaints();
        data = new ActionData();
        data.setType(9);
        data.setPointList2(points);
        path = new Path();
        path.moveTo(startX, startY);
    }

    @Override
    public boolean isVisible() {
        return enabled;
    }

    @Override
    public void setVisible(boolean visible) {
        enabled = visible;
    }

    @Override
    public Action copy() {
        // The copy takes over the current edit mode, and this instance drops back to 0 so its own
        // draw paints again.
        PolylineShape pen = new PolylineShape(data);
        pen.mode = mode;
        mode = 0;
        return pen;
    }

    private void initPaints() {
        // Each constructor calls initPaints once, so each size is converted once.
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
        // Paints only in mode 0; while the shape is moved or a vertex is dragged, drawAt paints it
        // with its handles.
        if (mode == 0 && path != null && isVisible()) {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void drawAt(float currentX, float currentY, Canvas canvas) {
        // Needs a vertex and a canvas; the drawing flag makes a call that arrives during another
        // drawAt return at once.
        if (points.size() == 0 || canvas == null || drawing) return;
        drawing = true;
        if (mode == 0) {
            // Remembers the live pointer so the release call, which passes (-1, -1), knows where
            // the pointer lifted.
            if (currentX != -1 && currentY != -1) {
                dragX = currentX;
                dragY = currentY;
            }
            canvas.drawPath(path, strokePaint);

            if (currentX != -1 && currentY != -1) {
                // Rubber-band segment from the last committed vertex to the pointer, with a dot
                // under the pointer.
                Path tempPath = new Path();
                tempPath.moveTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y);
                tempPath.lineTo(currentX, currentY);
                canvas.drawPath(tempPath, strokePaint);
                canvas.drawCircle(currentX, currentY, handleRadius, fillPaint);
            } else {
                // Pointer released: commit the last position as a new vertex, snapping to the first one to close the shape.
                if (dragX != -1 && dragY != -1 && !isNear(points.get(points.size() - 1), new CPoint(dragX, dragY))) {
                    // Snapping needs three vertices. E.g. with (0,0), (100,0), (100,100), a
                    // release within handleSize of (0,0) becomes exactly (0,0), which closes the
                    // shape, so isEmpty turns false.
                    if (points.size() >= 3 && isNear(points.get(0), new CPoint(dragX, dragY))) {
                        dragX = points.get(0).x;
                        dragY = points.get(0).y;
                    }
                    CPoint point = new CPoint(dragX, dragY);
                    points.add(point);
                    path.lineTo(dragX, dragY);
                    canvas.drawPath(path, strokePaint);
                    canvas.drawCircle(dragX, dragY, handleRadius, fillPaint);
                }
                // Clears the anchor so the next gesture starts fresh.
                dragX = -1;
                dragY = -1;
            }
            for (CPoint point : points) {
                canvas.drawCircle(point.x, point.y, handleRadius, fillPaint);
            }
        } else if (mode == -1) {
            // On release the pointer is taken as the anchor, so the shift below is zero.
            if (currentX == -1 || currentY == -1) {
                currentX = dragX;
                currentY = dragY;
            }
            // On the first call of a move, the anchor is set to the pointer, so the shape does not
            // jump.
            if (dragX == -1) dragX = currentX;
            if (dragY == -1) dragY = currentY;
            // Shifts every vertex by the pointer's movement since the previous call. E.g. anchor
            // (50,50) and pointer (60,45) move all points by (+10, −5).
            List<CPoint> tempPoints = new ArrayList<>();
            for (CPoint point : points) {
                tempPoints.add(new CPoint(point.x + currentX - dragX, point.y + currentY - dragY));
            }
            points = tempPoints;
            data.setPointList2(points);
            rebuildPath();
            canvas.drawPath(path, strokePaint);
            for (CPoint point : points) {
                canvas.drawCircle(point.x, point.y, handleRadius, fillPaint);
            }
            dragX = currentX;
            dragY = currentY;
        } else if (mode > 0 && mode <= points.size()) {
            if (currentX != -1 && currentY != -1) {
                CPoint point = new CPoint(currentX, currentY);
                if (dragX == -1) dragX = currentX;
                if (dragY == -1) dragY = currentY;
                int index = mode - 1;
                // In a closed shape the first and last entries share a position, so dragging
                // either one replaces both to keep the shape closed; any other vertex is replaced
                // in place.
                if (mode == points.size() || mode == 1) {
                    points.remove(0);
                    points.remove(points.size() - 1);
                    points.add(0, point);
                    points.add(point);
                } else {
                    points.remove(index);
                    points.add(index, point);
                }
            }
            rebuildPath();
            canvas.drawPath(path, strokePaint);
            for (CPoint point : points) {
                canvas.drawCircle(point.x, point.y, handleRadius, fillPaint);
            }
        }
        drawing = false;
    }

    @Override
    public boolean isEmpty() {
        // A shape counts only once it has at least three points and its last point lies within
        // handleSize of the first, that is, once it is closed.
        return points.size() < 3 || !isNear(points.get(0), points.get(points.size() - 1));
    }

    @Override
    public boolean hitTest(float currentX, float currentY) {
        mode = 0;
        dragX = -1;
        dragY = -1;
        // Hit testing needs at least four points, the fewest a closed triangle holds.
        if (!enabled || points.size() < 4) return false;
        // Vertex handles are tested before segments, so a touch near a corner drags that vertex
        // instead of moving the shape; the first box of ±handleSize that matches wins.
        for (int i = 0; i < points.size() - 1; i++) {
            CPoint point1 = points.get(i);
            CPoint point2 = points.get(i + 1);
            if (currentX < point1.x + handleSize && currentX > point1.x - handleSize && currentY < point1.y + handleSize && currentY > point1.y - handleSize) {
                mode = i + 1; // resize mode. The first control point mode.
                return true;
            }
            if (currentX < point2.x + handleSize && currentX > point2.x - handleSize && currentY < point2.y + handleSize && currentY > point2.y - handleSize) {
                mode = i + 2; // resize mode. The second control point mode.
                return true;
            }
        }
        // Segment test: the touch must first lie in the segment's bounding box, widened by
        // handleSize.
        for (int i = 0; i < points.size() - 1; i++) {
            CPoint point1 = points.get(i);
            CPoint point2 = points.get(i + 1);
            if (currentX >= (Math.min(point1.x, point2.x) - handleSize) && currentX <= (Math.max(point1.x, point2.x) + handleSize)) {
                if (currentY >= (Math.min(point1.y, point2.y) - handleSize) && currentY <= (Math.max(point1.y, point2.y) + handleSize)) {
                    // A vertical segment has no slope, so only the x distance to it is checked.
                    if (point1.x == point2.x) {
                        if (currentY >= Math.min(point1.y, point2.y) && currentY <= Math.max(point1.y, point2.y) && currentX > (point1.x - handleSize) && currentX < (point1.x + handleSize)) {
                            mode = -1; // move mode.
                            return true;
                        }
                    } else {
                        // With y negated (y-up), the segment lies on y = kx + b. Shifting b by
                        // handleSize·√(k²+1) gives the two parallel lines at perpendicular
                        // distance handleSize, and the touch hits if it falls between them. E.g.
                        // from (0,0) to (10,10): k = −1 and b = 0.
                        float k = (-point1.y - (-point2.y)) / (point1.x - point2.x);
                        float b = (-point1.y) - k * point1.x;
                        float b1 = (float) (b + handleSize * Math.sqrt(Math.pow(k, 2) + 1));
                        float b2 = (float) (b - handleSize * Math.sqrt(Math.pow(k, 2) + 1));
                        float y1 = k * currentX + b1;
                        float y2 = k * currentX + b2;
                        if (-currentY < Math.max(y1, y2) && -currentY > Math.min(y1, y2)) {
                            mode = -1; // move mode.
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Leaves edit mode and forgets the anchor; the points stay unchanged.
     */
    @Override
    public void reset() {
        mode = 0;
        dragX = -1;
        dragY = -1;
    }

    /**
     * Square nearness test: both axis gaps must be strictly under handleSize.
     */
    private boolean isNear(CPoint point1, CPoint point2) {
        return Math.abs(point1.x - point2.x) < handleSize && Math.abs(point1.y - point2.y) < handleSize;
    }

    /**
     * Rebuilds the path from scratch; with no points it stays null, which draw checks.
     */
    private void rebuildPath() {
        path = null;
        for (CPoint point : points) {
            if (path == null) {
                path = new Path();
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
    }

    @Override
    public CPoint getAnchor() {
        // Centre of the vertices' bounding box, or null while the shape is not closed.
        if (isEmpty()) return null;
        float maxX = -1, maxY = -1, minX = -1, minY = -1;
        for (CPoint point : points) {
            maxX = (maxX == -1) ? point.x : Math.max(maxX, point.x);
            maxY = (maxY == -1) ? point.y : Math.max(maxY, point.y);
            minX = (minX == -1) ? point.x : Math.min(minX, point.x);
            minY = (minY == -1) ? point.y : Math.min(minY, point.y);
        }
        return new CPoint(minX + Math.abs(maxX - minX) / 2, minY + Math.abs(maxY - minY) / 2);
    }

    @Override
    public void hide() {
        // Moves every vertex to (-100, -100) by changing the CPoint objects themselves, so the
        // rebuilt path collapses to one point up and left of the canvas origin.
        List<CPoint> list = new ArrayList<>();
        for (CPoint point : points) {
            point.x = -100;
            point.y = -100;
            list.add(point);
        }
        points = new ArrayList<>();
        points.addAll(list);
        rebuildPath();
    }
}
