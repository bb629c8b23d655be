/*
 * Eraser stroke built as a smoothed path drawn with DST_OUT, which clears the pixels already on
 * the target under the stroke. Each accepted move adds a quadratic segment to the Path and the
 * same control and end points to the ActionData record. A record can be replayed into an identical
 * path through the second constructor.
 */
package com.fenvolio.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPath;
import com.fenvolio.whiteboard.util.PaintFactory;

import java.util.List;

/**
 * 橡皮操作
 *
 */
public class EraserAction extends Action { // extends Action
    public Paint paint;
    public Path path;
    float lastX, lastY;

    public EraserAction(float x, float y, Paint paint) {
        this.paint = paint;
        // Sets the mode on the caller's Paint object itself, so that object erases wherever else
        // it is used.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.path = new Path();
        this.path.moveTo(x, y);
        lastX = x;
        lastY = y;
        this.data = new ActionData();
        data.setType(2);
        data.setSize(this.paint.getStrokeWidth());
        data.addPoint(new CPath(x, y));
    }

    public EraserAction(ActionData data) {
        this.data = data;
        // Only the size is taken from the record, so the rebuilt paint depends on stroke width
        // alone.
        paint = PaintFactory.createOutlinePaint(data.getSize());
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.path = new Path();
        List<CPath> points = data.getPointList();
        if (points != null && points.size() != 0) {
            for (int p=0;p<points.size();p++) {
                CPath point = points.get(p);
                // The first point opens the path. Every later entry is a curve from its control
                // point (x,y) to its end (x2,y2), matching what drawMove records.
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
    public void drawMove(float x, float y, Canvas canvas) {
        if (canvas == null) {
            return;
        }
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);
        // Moves under 4 pixels on both axes add nothing. For example, last (10,10) to (16,10) adds
        // a curve with control (10,10) and end (13,10), and (16,10) becomes the last point.
        if (dx >= 4 || dy >= 4) {
            this.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            data.addPoint(new CPath(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2));
            lastX = x;
            lastY = y;
        }
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawPath(path, paint);
    }
}
