/*
 * Builds Paint objects: anti-aliased, dithered, round-capped stroke paints for actions and
 * outlines, plus anti-aliased text paints. createPaintFor takes the color, size and alpha from an
 * ActionData.
 */
package com.fenvolio.whiteboard.util;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;

import com.fenvolio.whiteboard.core.bean.ActionData;

public class PaintFactory {
    public static Paint createStrokePaint(int color, float size, int alpha) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(size);
        // Must come after setColor, which would otherwise overwrite this alpha with the color's
        // own.
        paint.setAlpha(alpha);
        // Alpha below 200, e.g. 120, switches to DST_ATOP, so pixels already on the canvas stay on
        // top of the translucent stroke; 200 and above keep the default blending.
        if (alpha < 200) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        }
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public static Paint createPaintFor(ActionData action) {
        return createStrokePaint(action.getColor(), action.getSize(), action.getAlpha());
    }

    /**
     * No color is set, so the Paint default of opaque black applies.
     */
    public static Paint createOutlinePaint(float width) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }
    
    public static TextPaint createTextPaint(float textSize, int color ) {
    	TextPaint paint = new TextPaint();
    	paint.setColor(color);
    	paint.setTextSize(textSize);
    	paint.setAntiAlias(true);
    	return paint;
    }
}
