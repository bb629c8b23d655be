/*
 * Pen stroke that smooths touch moves into quadratic curves through midpoints. Each accepted
 * segment goes into both the Path and the ActionData record, and the second constructor rebuilds
 * the same path from a stored record.
 */
package com.fenvolio.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPath;
import com.fenvolio.whiteboard.util.PaintFactory;

import java.util.List;

/**
 * 笔操作
 *
 */
public class PenAction extends Action { // extends Action
    public Paint paint;
    public Path path;
    float lastX, lastY;

    public PenAction(float x, float y, Paint paint) {
        this.paint = paint;
        this.path = new Path();
        this.path.moveTo(x, y);
        // A zero-length line gives the path a segment from the start, before any move.
        this.path.lineTo(x, y);
        lastX = x;
        lastY = y;
        this.data = new ActionData();
        data.setType(1);
        // Color, width and alpha are stored so a replayed record can recreate the paint.
        data.setColor(this.paint.getColor());
        data.setSize(this.paint.getStrokeWidth());
        data.setAlpha(this.paint.getAlpha());
        data.addPoint(new CPath(x, y));
    }

    public PenAction(ActionData data) {
        this.data = data;
        paint = PaintFactory.createPaintFor(data);
        this.path = new Path();
        List<CPath> points = data.getPointList();
        if (points != null && points.size() != 0) {
            for (int p=0;p<points.size();p++) {
                CPath point = points.get(p);
                // The first point opens the path. Later entries replay as curves from control
                // (x,y) to end (x2,y2).
                if (p == 0) {
                    path.moveTo(point.x, point.y);
                    path.lineTo(point.x, point.y);
                } else {
                    path.quadTo(point.x, point.y, point.x2, point.y2);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void drawMove(float x, float y, Canvas canvas) {
        if (canvas == null) {
            return;
        }
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);
        // A move counts once either axis changes by 4 or more. The last touch becomes the control
        // point and the midpoint becomes the end, so (0,0) then (8,0) adds a curve ending at
        // (4,0).
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            data.addPoint(new CPath(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2));
            lastX = x;
            lastY = y;
        }
        canvas.drawPath(path, paint);
    }
}
