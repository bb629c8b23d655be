/*
 * Image placed on the board from a file path. Position, size, scale, rotation and drag state live
 * in ImageInfo. Bitmaps are decoded and transformed on demand, and loads for the screen are kept
 * in a soft-reference cache. Dragging shifts the position past a 20-pixel threshold, while
 * transform accumulates scale and rotation and keeps the centre in place. Fixed images ignore
 * dragging and hit tests.
 */
package com.fenvolio.whiteboard.shape;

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
    public ImageInfo info;
    private Paint paint;
    public long createdAt;
    /**
     * Filled only by screen loads and cleared by transform. The GC may also drop it under memory
     * pressure.
     */
    SoftReference<Bitmap> bitmapCache;

    public ImageAction(ImageInfo info) {
        this.info = info;
        initPaint();
    }

    public ImageAction(String path, float scale, float width, float height, float x, float y) {
        this.info = new ImageInfo();
        info.width = width;
        info.height = height;
        info.x = x;
        info.y = y;
        info.path = path;
        info.scale = scale;
        initPaint();
    }

    public ImageAction(String path, float scale, float width, float height, float x, float y, boolean background) {
        this.info = new ImageInfo();
        info.width = width;
        info.height = height;
        info.x = x;
        info.y = y;
        info.path = path;
        info.scale = scale;
        info.fixed = background;
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public void drawMove(float x, float y, Canvas canvas) {
        if (info.fixed) {
            Bitmap bitmap = loadBitmap(true);
            drawIfLoaded(bitmap, canvas);
        } else {
            // An x of -1 redraws in place without moving.
            if (x != -1f) {
                float dx = x - info.dragStartX;
                float dy = y - info.dragStartY;
                if (Math.abs(dx) < 20 && Math.abs(dy) < 20) {
                    return;
                }
                info.x += dx;
                info.y += dy;
                // Advancing the drag start by the applied shift means the next move is measured
                // from where the image now is.
                info.dragStartX += dx;
                info.dragStartY += dy;
            }
            Bitmap bitmap = loadBitmap(true);
            drawIfLoaded(bitmap, canvas);
        }
    }

    public boolean isMoved(float x, float y) {
        float dx = x - info.dragStartX;
        float dy = y - info.dragStartY;
        // Uses the same 20-pixel test as drawMove, so it reports whether drawMove would move the
        // image for this point.
        return !(Math.abs(dx) < 20 && Math.abs(dy) < 20);

    }

    /**
     * Reads only the file's pixel size, then fills a bitmap of that size with one constant color
     * instead of the image content. It applies the same scale and rotation as loadBitmap and
     * returns null if the bounds can't be read.
     */
    public Bitmap renderBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        Bitmap transParentReplaced = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(transParentReplaced);
        canvas.drawColor(Color.parseColor("#600000ff"));
        //prepare transform matrix
        Matrix m = new Matrix();
        m.postScale(info.scale, info.scale);
        m.postRotate(info.rotation);
        Bitmap transformed = Bitmap.createBitmap(transParentReplaced, 0, 0, transParentReplaced.getWidth(), transParentReplaced.getHeight(), m, true);
        return transformed;
    }

    public float getHeight() {
        return info.height;
    }

    public boolean isFixed() {
        return info.fixed;
    }

    public String getPath() {
        return info.path;
    }

    public float getWidth() {
        return info.width;
    }

    public float getX() {
        return info.x;
    }

    public float getY() {
        return info.y;
    }

    public void transform(float scale, float rotation, Canvas canvas) {
        if (info.fixed) {
            Bitmap bitmap = loadBitmap(true);
            drawIfLoaded(bitmap, canvas);
        } else {
            // Scale multiplies and rotation adds, so repeated calls compound.
            this.info.scale = scale * this.info.scale;
            this.info.rotation = rotation + this.info.rotation;
            float oldWidth = info.width;
            float oldHeight = info.height;
            // Dropping the cache forces a fresh decode at the new transform. This non-screen load
            // is not cached again.
            this.bitmapCache = null;
            Bitmap bitmap = loadBitmap(false);
            // loadBitmap has just updated width and height, so shifting by half the growth keeps
            // the centre. For example, width 100 becoming 200 moves x left by 50.
            info.x -= (info.width - oldWidth) / 2;
            info.y -= (info.height - oldHeight) / 2;
            drawIfLoaded(bitmap, canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Decodes from file on every call unless an earlier screen load is still cached.
        Bitmap bitmap = loadBitmap(false);
        drawIfLoaded(bitmap, canvas);
    }

    public void drawRendered(Canvas canvas) {
        Bitmap bitmap = renderBitmap();
        drawIfLoaded(bitmap, canvas);
    }

    private void drawIfLoaded(Bitmap bitmap, Canvas canvas) {
        if (bitmap != null) {
            // SRC_ATOP draws the image only where the target already has pixels.
            canvas.drawBitmap(bitmap, info.x, info.y, paint);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        if (info.fixed) {
            return false;
        }
        // Bounds are strict, so a touch exactly on an edge misses.
        if (x > info.x && x < info.x + info.width && y > info.y && y < info.y + info.height) {
            return true;
        } else {
            return false;
        }
    }

    public boolean containsBoth(float x, float y, float x2, float y2) {
        return this.contains(x, y) && this.contains(x2, y2);
    }

    public void setDragStartX(float dragStartX) {
        info.dragStartX = dragStartX;
    }

    public void setDragStartY(float dragStartY) {
        info.dragStartY = dragStartY;
    }

    /**
     * A cache hit returns at once without updating width or height. A miss decodes the whole file,
     * scales then rotates it, and records the transformed size. It returns null when decodeFile
     * can't read the file.
     */
    public Bitmap loadBitmap(boolean forScreen) {
        Bitmap bitmap;
        if (bitmapCache != null && bitmapCache.get() != null) {
            bitmap = bitmapCache.get();
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(info.path, options);
            if (bitmap == null) {
                return null;
            }
            //prepare transform matrix
            Matrix m = new Matrix();
            m.postScale(info.scale, info.scale);
            m.postRotate(info.rotation);
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (forScreen) {
                bitmapCache = new SoftReference<Bitmap>(transformed);
            }
            info.width = transformed.getWidth();
            info.height = transformed.getHeight();
            return transformed;
        }
        return bitmap;

    }
}
