package com.obvivan.tools.cropper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obvivan.tools.ColorRes;
import com.obvivan.tools.DimenRes;
import com.obvivan.tools.cropper.geometry.CropHandles;
import com.obvivan.tools.cropper.window.handle.CropHandle;

/**
 * Shows a bitmap with a crop window over it. The window's corners, edges and inside can be
 * dragged; with a fixed aspect ratio it keeps aspectX : aspectY. getCroppedImage cuts the window
 * out of the bitmap at the bitmap's own resolution.
 */
public class CropImageView extends ImageView {

    private final Paint borderPaint;
    private final Paint guidelinePaint;
    private final Paint cornerPaint;
    private final Paint surroundingPaint;
    private final float cornerLength;
    private final float targetRadius;

    /** The crop window, in view coordinates. */
    private final RectF crop = new RectF();
    /** Where the bitmap was drawn when the crop window was last placed or mapped. */
    private final RectF lastImage = new RectF();
    private final PointF touchOffset = new PointF();
    private CropHandle pressed;

    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    /** 0: never, 1: while dragging, 2: always. */
    private int guidelines = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        Resources res = getResources();
        borderPaint = stroke(res.getColor(ColorRes.border), res.getDimension(DimenRes.crop_border_thickness));
        guidelinePaint = stroke(res.getColor(ColorRes.guideline), res.getDimension(DimenRes.crop_guideline_thickness));
        cornerPaint = stroke(res.getColor(ColorRes.corner), res.getDimension(DimenRes.crop_corner_thickness));
        surroundingPaint = new Paint();
        surroundingPaint.setColor(res.getColor(ColorRes.surrounding_area));
        cornerLength = res.getDimension(DimenRes.crop_corner_length);
        targetRadius = res.getDimension(DimenRes.crop_target_radius);
    }

    private static Paint stroke(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCropWindow();
    }

    /**
     * Values below 1 are ignored.
     */
    public void setAspectRatio(int x, int y) {
        if (x < 1 || y < 1) {
            return;
        }
        aspectX = x;
        aspectY = y;
        if (fixedAspectRatio) {
            resetCropWindow();
        }
    }

    public void setGuidelines(int mode) {
        guidelines = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetCropWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RectF b = imageRect();
        if (lastImage.isEmpty() || b.isEmpty() || crop.isEmpty()) {
            resetCropWindow();
            return;
        }
        Matrix m = new Matrix();
        m.setRectToRect(lastImage, b, Matrix.ScaleToFit.FILL);
        m.mapRect(crop);
        lastImage.set(b);
        invalidate();
    }

    /** Where the bitmap is drawn, in view coordinates. */
    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF r = new RectF();
        if (d != null) {
            r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageMatrix().mapRect(r);
            r.offset(getPaddingLeft(), getPaddingTop());
        }
        return r;
    }

    /** The whole image, or with a fixed ratio the largest centred window of that ratio. */
    private void resetCropWindow() {
        RectF b = imageRect();
        crop.set(b);
        lastImage.set(b);
        if (fixedAspectRatio && b.width() > 0 && b.height() > 0) {
            float ratio = (float) aspectX / aspectY;
            float w = Math.min(b.width(), b.height() * ratio);
            float h = w / ratio;
            crop.set(b.centerX() - w / 2, b.centerY() - h / 2, b.centerX() + w / 2, b.centerY() + h / 2);
        }
        invalidate();
    }

    /**
     * The crop window cut out of the bitmap, or null when no bitmap is shown.
     */
    public Bitmap getCroppedImage() {
        Drawable d = getDrawable();
        RectF b = imageRect();
        if (!(d instanceof BitmapDrawable) || b.width() <= 0) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        float scale = bitmap.getWidth() / b.width();
        int x = Math.max(0, Math.round((crop.left - b.left) * scale));
        int y = Math.max(0, Math.round((crop.top - b.top) * scale));
        int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(crop.width() * scale)));
        int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(crop.height() * scale)));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        RectF b = imageRect();
        canvas.drawRect(b.left, b.top, b.right, crop.top, surroundingPaint);
        canvas.drawRect(b.left, crop.bottom, b.right, b.bottom, surroundingPaint);
        canvas.drawRect(b.left, crop.top, crop.left, crop.bottom, surroundingPaint);
        canvas.drawRect(crop.right, crop.top, b.right, crop.bottom, surroundingPaint);
        if (guidelines == 2 || (guidelines == 1 && pressed != null)) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, guidelinePaint);
                canvas.drawLine(crop.left, y, crop.right, y, guidelinePaint);
            }
        }
        canvas.drawRect(crop, borderPaint);
        float[] xs = {crop.left, crop.right};
        float[] ys = {crop.top, crop.bottom};
        for (float x : xs) {
            for (float y : ys) {
                float dx = x == crop.left ? cornerLength : -cornerLength;
                float dy = y == crop.top ? cornerLength : -cornerLength;
                canvas.drawLine(x, y, x + dx, y, cornerPaint);
                canvas.drawLine(x, y, x, y + dy, cornerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = CropHandles.findHandle(event.getX(), event.getY(), crop.left, crop.top,
                        crop.right, crop.bottom, targetRadius);
                if (pressed == null) {
                    return false;
                }
                CropHandles.computeHandleOffset(pressed, event.getX(), event.getY(), crop.left,
                        crop.top, crop.right, crop.bottom, touchOffset);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressed == null) {
                    return false;
                }
                moveHandle(event.getX() + touchOffset.x, event.getY() + touchOffset.y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = null;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /** Moves the grabbed handle to (x, y), keeping the window inside the image. */
    private void moveHandle(float x, float y) {
        RectF b = imageRect();
        if (pressed == CropHandle.CENTER) {
            crop.offset(clamp(x - crop.centerX(), b.left - crop.left, b.right - crop.right),
                    clamp(y - crop.centerY(), b.top - crop.top, b.bottom - crop.bottom));
            return;
        }
        x = clamp(x, b.left, b.right);
        y = clamp(y, b.top, b.bottom);
        boolean left = pressed == CropHandle.TOP_LEFT || pressed == CropHandle.BOTTOM_LEFT || pressed == CropHandle.LEFT;
        boolean right = pressed == CropHandle.TOP_RIGHT || pressed == CropHandle.BOTTOM_RIGHT || pressed == CropHandle.RIGHT;
        boolean top = pressed == CropHandle.TOP_LEFT || pressed == CropHandle.TOP_RIGHT || pressed == CropHandle.TOP;
        boolean bottom = pressed == CropHandle.BOTTOM_LEFT || pressed == CropHandle.BOTTOM_RIGHT || pressed == CropHandle.BOTTOM;
        float min = targetRadius * 2;
        if (!fixedAspectRatio) {
            if (left) crop.left = Math.min(x, crop.right - min);
            if (right) crop.right = Math.max(x, crop.left + min);
            if (top) crop.top = Math.min(y, crop.bottom - min);
            if (bottom) crop.bottom = Math.max(y, crop.top + min);
            return;
        }
        // With a fixed ratio the opposite side (or the centre line, for an edge) stays put and
        // the width decides the height.
        float ratio = (float) aspectX / aspectY;
        float w = left ? crop.right - x : right ? x - crop.left : (top ? crop.bottom - y : y - crop.top) * ratio;
        float maxW = left ? crop.right - b.left : right ? b.right - crop.left
                : 2 * Math.min(crop.centerX() - b.left, b.right - crop.centerX());
        float maxH = top ? crop.bottom - b.top : bottom ? b.bottom - crop.top
                : 2 * Math.min(crop.centerY() - b.top, b.bottom - crop.centerY());
        w = clamp(w, Math.min(min, maxW), Math.min(maxW, maxH * ratio));
        float h = w / ratio;
        float l = left ? crop.right - w : right ? crop.left : crop.centerX() - w / 2;
        float t = top ? crop.bottom - h : bottom ? crop.top : crop.centerY() - h / 2;
        crop.set(l, t, l + w, t + h);
    }
}
