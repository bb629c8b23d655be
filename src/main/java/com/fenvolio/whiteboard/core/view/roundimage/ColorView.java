/*
 * Supplies a circular mask for the masked-image base class. The mask is a bitmap the size of the
 * view with a black, anti-aliased oval filling its bounds, so a square view gets a circle and a
 * wider view gets an ellipse.
 */
package com.fenvolio.whiteboard.core.view.roundimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ColorView extends MaskedImage {

    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        // Needs a laid-out view, because a zero width or height makes createBitmap throw. The
        // pixels outside the oval stay transparent.
        final Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(mask);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        float w = getWidth();
        float h = getHeight();
        RectF rf = new RectF(0, 0, w, h);
        canvas.drawOval(rf, paint);
        return mask;
    }
}
