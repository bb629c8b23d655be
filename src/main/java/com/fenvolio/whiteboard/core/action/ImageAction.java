/*
 * Places an image read from a file path onto a canvas, with position, size, scale, rotation and
 * lock state held in the shared ImageElement info. loadBitmap decodes the file, applies scale and
 * rotation, and writes the resulting size back into info, so hitTest uses the size from the last
 * load. Dragging through drawAt is measured from a start point set with setDragStartX/Y, using a
 * 20 px dead zone. drawScaled adds to the scale and rotation and re-centers the image. A
 * SoftReference keeps the transformed bitmap until memory pressure clears it, after which the file
 * is decoded again.
 */
package com.fenvolio.whiteboard.core.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.lang.ref.SoftReference;

public class ImageAction extends Action {

    /**
     * The given element is kept by reference, so later changes through info are shared with the
     * caller.
     */
    public ImageAction(ImageElement data) {
        info = data;
        initPaint();
    }

    public ImageAction(String path, float scale, float width, float height, float x, float y) {
        info = new ImageElement();
        info.width = width;
        info.height = height;
        info.x = x;
        info.y = y;
        info.path = path;
        info.scale = scale;
        initPaint();
    }

    public ImageAction(String imagePath, float curScale, float width, float height, float x, float y, boolean b) {
        info = new ImageElement();
        info.width = width;
        info.height = height;
        info.x = x;
        info.y = y;
        info.path = imagePath;
        info.scale = curScale;
        info.locked = b;
        initPaint();
    }

    private Paint paint;

    private void initPaint() {
        paint = new Paint();
        // SRC_ATOP draws the image only where the destination already has pixels, and it keeps the
        // destination's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public boolean isMoved(float x, float y) {
        float diffX = x - info.dragStartX;
        float diffY = y - info.dragStartY;
        // Both axes must move less than 20 px to count as not moved. From a start of (100, 100), a
        // touch at (115, 110) returns false and one at (125, 100) returns true.
        if (Math.abs(diffX) < 20 && Math.abs(diffY) < 20) {
            return false;
        }
        return true;
    }

    @Override
    public void drawAt(float x, float y, Canvas last) {
        if (info.locked) {
            drawIfLoaded(loadBitmap(true), last);
        } else {
            // An x of -1 redraws in place. Inside the dead zone the method returns without drawing
            // anything.
            if (x != -1) {
                float dx = x - info.dragStartX;
                float dy = y - info.dragStartY;
                if (Math.abs(dx) < 20 && Math.abs(dy) < 20) {
                    return;
                }
                // The drag start moves with the image, so the next delta is measured from here.
                // For example, from start (100, 100) a touch at (130, 105) moves the image by (30,
                // 5), and the new start becomes (130, 105).
                info.x += dx;
                info.y += dy;
                info.dragStartX += dx;
                info.dragStartY += dy;
            }
            drawIfLoaded(loadBitmap(true), last);
        }
    }

    public void drawScaled(float scaleX, float angle, Canvas last) {
        if (info.locked) {
            drawIfLoaded(loadBitmap(true), last);
        } else {
            // Each call multiplies the scale and adds to the rotation, so repeated calls build on
            // each other.
            info.scale *= scaleX;
            info.rotation += angle;

            float oldWidth = info.width;
            float oldHeight = info.height;
            // Clearing the cache forces a fresh decode with the new transform. Loading with false
            // leaves the result uncached, so the next cached draw decodes again.
            cachedBitmap = null;
            Bitmap bitmap = loadBitmap(false);
            // keep the image centred on its previous position after resizing
            info.x -= (info.width - oldWidth) / 2;
            info.y -= (info.height - oldHeight) / 2;
            drawIfLoaded(bitmap, last);
        }
    }

    @Override
    public void draw(Canvas last) {
        // Uses a live cached bitmap if there is one, but never stores a new one.
        drawIfLoaded(loadBitmap(false), last);
    }

    public void drawPlaceholder(Canvas last) {
        drawIfLoaded(createPlaceholder(), last);
    }

    private void drawIfLoaded(Bitmap bitmap, Canvas last) {
        if (bitmap != null) {
            last.drawBitmap(bitmap, info.x, info.y, paint);
        }
    }

    public Bitmap loadBitmap(boolean useCache) {
        Bitmap bitmap;
        // A SoftReference can be cleared by the garbage collector, so get() is checked before use.
        if (cachedBitmap != null && cachedBitmap.get() != null) {
            bitmap = cachedBitmap.get();
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // decodeFile returns null for an unreadable file; nothing is drawn then.
            Bitmap old = BitmapFactory.decodeFile(info.path, options);
            if (old == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(info.scale, info.scale);
            matrix.postRotate(info.rotation);

            // Filtering smooths the scaled result. When rotated, the output is the bounding box,
            // so info.width and info.height become that box. For example, a 100 x 50 source at
            // scale 2 without rotation gives 200 x 100.
            bitmap = Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), matrix, true);
            if (useCache) {
                cachedBitmap = new SoftReference<Bitmap>(bitmap);
            }
            info.width = bitmap.getWidth();
            info.height = bitmap.getHeight();
        }
        return bitmap;
    }

    public Bitmap createPlaceholder() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image dimensions are read. decodeFile returns no bitmap here but fills outWidth
        // and outHeight, which stay non-positive when the file cannot be read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The placeholder is a block of a fixed color, with the same scale and rotation applied as
        // the real image.
        canvas.drawColor(Color.parseColor("#600000ff"));

        Matrix matrix = new Matrix();
        matrix.postScale(info.scale, info.scale);
        matrix.postRotate(info.rotation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Strict bounds over the size from the last load. A locked image never hits.
        return !info.locked && x > info.x && x < info.x + info.width && y > info.y && y < info.y + info.height;
    }

    public boolean hitTestBoth(float x1, float y1, float x2, float y2) {
        // True only when both points fall inside the image.
        return hitTest(x1, y1) && hitTest(x2, y2);
    }

    public float getWidth() {
        return info.width;
    }

    public ImageElement info;
    /**
     * Package-private cache, filled only by loadBitmap(true).
     */
    SoftReference<Bitmap> cachedBitmap;


    public long timestamp;


    public float getHeight() {
        return info.height;
    }

    public boolean isLocked() {
        return info.locked;
    }

    public float getX() {
        return info.x;
    }

    public float getY() {
        return info.y;
    }


    public String getPath() {
        return info.path;
    }

    public void setDragStartX(float x) {
        info.dragStartX = x;
    }

    public void setDragStartY(float y) {
        info.dragStartY = y;
    }
}
