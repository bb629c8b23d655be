/*
 * Freehand stroke that erases. Its path is drawn with a DST_OUT paint, which clears the
 * destination pixels under the stroke. Points are stored in an ActionData of type 2, in the same
 * form PenAction uses: a start point, then one control point and one end point per quadratic
 * segment. The data constructor replays that list to rebuild the path.
 */
package com.fenvolio.whiteboard.core.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPath;
import com.fenvolio.whiteboard.core.util.PaintFactory;

import java.util.List;

public class EraserAction extends Action {

    public EraserAction(float startX, float startY, Paint paint) {
        lastX = startX;
        lastY = startY;

        this.paint = paint;
        // Sets the transfer mode on the paint object that was passed in, so the caller's paint is
        // left in erase mode as well.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        path = new Path();
        path.moveTo(startX, startY);


        data = new ActionData();
        data.setType(2);
        data.setSize(this.paint.getStrokeWidth());
        data.addPoint(new CPath(startX, startY));
    }

    public EraserAction(ActionData data) {
        this.data = data;
        this.paint = PaintFactory.createPaint(data.getSize());
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.path = new Path();
        List<CPath> points = data.getPointList();
        // A missing or empty point list leaves an empty path, which draws nothing.
        if (points == null || points.size() == 0) {
            return;
        }
        CPath point;
        for (int i = 0; i < points.size(); i++) {
            point = points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
                // A zero-length segment at the first point keeps a single tap from producing an
                // empty path.
                path.lineTo(point.x, point.y);
            } else {
                path.quadTo(point.x, point.y, point.x2, point.y2);
            }
        }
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
        // The stroke grows only after a move of 4 px or more on either axis. Smaller moves still
        // redraw the current path.
        if (dx >= 4 || dy >= 4) {
            // The previous touch becomes the control point, and the midpoint becomes the end. For
            // example, last (0, 0) and touch (10, 0) give control (0, 0) and end (5, 0).
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);

            data.addPoint(new CPath(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2));
            lastX = x;
            lastY = y;
        }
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
