/*
 * Builds the Paint and TextPaint objects used for drawing. Every stroke paint is anti-aliased,
 * dithered, round-capped and uses STROKE style, and createActionPaint only unpacks an ActionData's
 * color, size and alpha into createPaint.
 */
package com.fenvolio.whiteboard.core.display;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;

import com.fenvolio.whiteboard.core.bean.ActionData;

/**
 * 管理画笔创建过程
 *
 */
public class PaintFactory {

    /**
     * create paint object
     */
    public static Paint createPaint(int color, float size, int alpha) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(size);
        // setAlpha runs after setColor because setColor also takes alpha from the color's top
        // byte, so this order lets the alpha argument win.
        paint.setAlpha(alpha);
        // Alpha below 200 switches the blend mode to DST_ATOP: alpha 128 gets it, while 200 and
        // 255 draw with the default mode.
        if (alpha < 200)
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    /**
     * create paint object by config
     */
    public static Paint createActionPaint(ActionData config) {
        Paint paint = createPaint(config.getColor(), config.getSize(), config.getAlpha());
        return paint;
    }

    /**
     * Unlike createPaint, this sets no color, alpha or blend mode, so the Paint keeps its defaults
     * for those.
     */
    public static Paint createStrokePaint(float size) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public static TextPaint createTextPaint(float textSize, int textColor) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        return textPaint;
    }
}
