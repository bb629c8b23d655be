/*
 * Freehand pen stroke built from quadratic segments. It is created either from a touch start with
 * a caller's paint, or rebuilt from a stored ActionData of type 1. The first stored CPath is the
 * start point. Each later one holds a control point (x, y) and an end point (x2, y2), replayed
 * with the same quadTo call used while drawing, so a rebuilt stroke matches the live one.
 */
package com.fenvolio.whiteboard.core.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPath;
import com.fenvolio.whiteboard.core.util.PaintFactory;

import java.util.List;

public class PenAction extends Action {

    public PenAction(ActionData data) {
        this.data = data;
        this.paint = PaintFactory.createPaint(data);
        this.path = new Path();
        List<CPath> points = data.getPointList();
        if (points == null || points.size() == 0) {
            return;
        }
        CPath point;
        for (int i = 0; i < points.size(); i++) {
            point = points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
                // A zero-length segment at the start keeps a single tap from producing an empty
                // path.
                path.lineTo(point.x, point.y);
            } else {
                path.quadTo(point.x, point.y, point.x2, point.y2);
            }
        }
    }

    public PenAction(float startX, float startY, Paint paint) {
        path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(startX, startY);
        lastX = startX;
        lastY = startY;

        this.paint = paint;

        data = new ActionData();
        data.setType(1);
        // Color, width and alpha are copied from the paint when the stroke starts. Later changes
        // to that paint object change the drawing but not the recorded data.
        data.setColor(this.paint.getColor());
        data.setSize(this.paint.getStrokeWidth());
        data.setAlpha(this.paint.getAlpha());
        data.addPoint(new CPath(startX, startY));
    }

    float lastX;
    float lastY;

    public Paint paint;

    public Path path;

    @Override
    public void drawAt(float x, float y, Canvas last) {
        if (last == null) {
            return;
        }
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);
        // The stroke grows only after a move of 4 px or more on either axis. For example, last (0,
        // 0) and touch (8, 2) add a curve with control (0, 0) ending at (4, 1).
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            data.addPoint(new CPath(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2));
            lastX = x;
            lastY = y;
        }
        // The whole path is redrawn on every call, and the stroke ends at the last midpoint rather
        // than the last touch.
        last.drawPath(path, paint);
    }

    @Override
    public void draw(Canvas last) {
        if (last == null) {
            return;
        }
        last.drawPath(path, paint);
    }
}
