/*
 * Streams the screen as H.264 to several listeners at once. `getInstance` returns one shared
 * instance that keeps a list of clients. The first `start` call creates a `ScreenStream`, and
 * later calls only register their listener. The stream is stopped once the last client is removed.
 * `ScreenStream` calls back into `onStreamStarted`, `onStreamData` and `onStreamStoped`, which
 * pass each event on to the clients under `lock`. A client that joins mid-stream is held back
 * until the next key frame and then gets the cached format first. Output size and bitrate are
 * chosen from `VideoSize` only when the stream is created.
 */
package com.rentevio.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public final class ScreenCapture {

    /**
     * Looked up lazily by `sysCapture` and shared by all instances, so the reflective lookup runs
     * only until it first succeeds.
     */
    private static Method screenshot;

    private File saveFile;
    /**
     * Crop rectangle in pixels of the captured bitmap; it is applied only when it lies fully
     * inside that bitmap.
     */
    private Rect cropRect;
    /**
     * Target width after cropping; the default 0 leaves the size unchanged, as the height computed
     * from it is then 0 and scaling is skipped.
     */
    private int maxWidth;
    private CompressFormat format = CompressFormat.JPEG;

    /**
     * 使用系统API截图
     *
     * @param ctx Context
     * @return Bitmap
     */
    @SuppressWarnings({"ConstantConditions", "JavaReflectionMemberAccess"})
    private static Bitmap sysCapture(Context ctx) {
        // Calls the system screenshot method at the display's real size. On a null or empty result
        // it retries once with the sizes swapped. The returned bitmap is never taller than wide,
        // or is null when both attempts fail.
        Bitmap sysBitmap = null;
        if (screenshot == null) {
            try {
                Class<?> cls = Class.forName("android.view.SurfaceControl");
                screenshot = cls.getMethod("screenshot", int.class, int.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Point size = Utils.getDisplayRealSize(ctx);
        int w = size.x;
        int h = size.y;

        try {
            sysBitmap = (Bitmap) screenshot.invoke(null, w, h);
            if (sysBitmap == null || sysBitmap.getWidth() == 0 || sysBitmap.getHeight() == 0) {
                if (sysBitmap != null && !sysBitmap.isRecycled()) {
                    sysBitmap.recycle();
                }
                try {
                    sysBitmap = (Bitmap) screenshot.invoke(null, h, w); // 横竖互换再试一次
                } catch (Exception ignore) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sysBitmap != null) {
            w = sysBitmap.getWidth();
            h = sysBitmap.getHeight();
            if (w < h) { // 竖向截图旋转为横向
                Bitmap tmp = Utils.rotateBitmapByDegree(sysBitmap, 270);
                // `rotateBitmapByDegree` may hand back the same object; the source is recycled
                // only when a new bitmap came back, otherwise the result itself would be recycled.
                if (tmp != sysBitmap) {
                    if (!sysBitmap.isRecycled()) {
                        sysBitmap.recycle();
                    }
                    sysBitmap = tmp;
                }
            }
        }

        return sysBitmap;
    }

    /**
     * Stops the projection after one shot; call the three-argument form with false to reuse the
     * projection for further captures.
     */
    public File capture(Context ctx, MediaProjection mprj) {
        return capture(ctx, mprj, true);
    }

    public ScreenCapture setCropRect(Rect rect) {
        cropRect = rect;
        return this;
    }

    public ScreenCapture setMaxWidth(int width) {
        maxWidth = width;
        return this;
    }

    /**
     * 指定截图文件保存位置，不指定时则自动存放在默认位置
     *
     * @param f 截图文件
     */
    public ScreenCapture setSaveFile(File f) {
        saveFile = f;
        return this;
    }

    /**
     * 指定截图文件格式，默认为JPEG
     *
     * @param format CompressFormat
     * @see CompressFormat#JPEG
     * @see CompressFormat#PNG
     */
    public ScreenCapture setSaveFormat(CompressFormat format) {
        this.format = format;
        return this;
    }

    /**
     * 对屏幕进行截图<br>
     *
     * 在Android 5.0以上设备运行时，必须先创建{@link MediaProjection}对象，才能对屏幕进行截图
     *
     * @param ctx       Context
     * @param mprj      MediaProjection
     * @param stop_mprj 截图完成后，是否停止MediaProjection
     * @return 屏幕截图。失败时返回null
     */
    @SuppressWarnings("ConstantConditions")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public File capture(Context ctx, MediaProjection mprj, boolean stop_mprj) {
        // Mirrors the screen into a 2-image RGBA `ImageReader` at the real display size and turns
        // the first frame into a bitmap. That bitmap then goes through crop, scaling and saving.
        // It returns the saved file, or null when no frame arrives or the projection fails.
        Point size = Utils.getDisplayRealSize(ctx);
        int w = size.x;
        int h = size.y;
        ImageReader reader = ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 2);
        VirtualDisplay vdpy = null;
        Bitmap bmap = null;
        Image img = null;
        File f = null;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wmgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (wmgr != null) {
            wmgr.getDefaultDisplay().getMetrics(metrics);
        }

        try {
            vdpy = mprj.createVirtualDisplay("screen-capture-display", w, h, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, reader.getSurface(), null, null);
            // Polls at most 10 times with a 100 ms sleep before each try, so the wait for a first
            // frame is about one second; an exception from `createVirtualDisplay` skips the loop
            // and leaves `img` null.
            int retry = 10;
            while (retry-- > 0) {
                if (img != null) {
                    break;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                img = reader.acquireLatestImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (img != null) {
            Image.Plane[] planes = img.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int offset = 0;
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may be longer than the visible width. For example, `w`=1080, `pixelStride`=4
            // and `rowStride`=4352 give a `rowPadding` of 32 bytes, so the temporary bitmap is
            // 1088 pixels wide to match the buffer layout exactly.
            int rowPadding = rowStride - pixelStride * w;
            bmap = Bitmap.createBitmap(w + rowPadding / pixelStride, h, Bitmap.Config.ARGB_8888);
            bmap.copyPixelsFromBuffer(buffer);
            // Cuts the padding columns off again, keeping the left `w`×`h` pixels.
            bmap = Bitmap.createBitmap(bmap, offset, 0, w, h);
            img.close();

            if (bmap != null) {
                if (cropRect != null) {
                    int x = cropRect.left;
                    int y = cropRect.top;
                    int cw = cropRect.width();
                    int ch = cropRect.height();
                    // A rectangle that reaches outside the `w`×`h` frame is ignored and the full
                    // frame is kept.
                    if (x >= 0 && y >= 0 && cropRect.right <= w && cropRect.bottom <= h) {
                        Bitmap tmp = Bitmap.createBitmap(bmap, x, y, cw, ch);
                        if (tmp != null) {
                            bmap.recycle();
                            bmap = tmp;
                        }
                    }
                }

                w = maxWidth;
                // The aspect ratio is kept with integer math. For example, `maxWidth` 720 on a
                // 1080×2340 bitmap gives a height of 2340*720/1080 = 1560.
                h = bmap.getHeight() * w / bmap.getWidth();
                if (w > 0 && h > 0) {
                    Bitmap tmp = Utils.zoomBitmap(bmap, w, h);
                    if (tmp != null) {
                        bmap.recycle();
                        bmap = tmp;
                    }
                }

                File dir = new File(ctx.getCacheDir(), "Screenshots");
                String filename = "screenshot_" + System.nanoTime();
                if (saveFile != null) {
                    // An existing target file is removed first, so the saved file replaces it.
                    if (saveFile.exists()) saveFile.delete();
                    dir = saveFile.getParentFile();
                    filename = saveFile.getName();
                    // A `.jpg` or `.png` suffix in any letter case is dropped, e.g. "shot.PNG"
                    // becomes "shot". Other suffixes stay part of the name.
                    if (filename.toLowerCase().endsWith(".jpg") ||
                        filename.toLowerCase().endsWith(".png")) {
                        filename = filename.substring(0, filename.length() -  4);
                    }
                } else {
                    // Cleanup only touches the default cache directory. Once it holds 21 or more
                    // files, every file in it is deleted before the new one is written.
                    File[] caches = dir.listFiles();
                    if (caches != null && caches.length > 20) { // 临时截图超过20个时全部删除
                        for (File cache : caches) cache.delete();
                    }
                }

                // Saved in `format` at quality 70. `f` keeps whatever `saveBitmap` returns.
                f = Utils.saveBitmap(bmap, dir, filename, format, 70);
                bmap.recycle();
            }
        }

        // Runs whether or not a frame was captured. The virtual display, which draws into the
        // reader's surface, is released before the reader is closed.
        if (vdpy != null) {
            vdpy.release();
        }
        if (stop_mprj) mprj.stop();
        reader.close();

        return f;
    }

    /**
     * 对屏幕进行截屏
     *
     * @param context Context
     * @return 屏幕截图。失败时返回null
     */
    public File capture(Context context) {
        // Same crop, scale and save steps as the projection path, but the pixels come from
        // `sysCapture`, so no `MediaProjection` is needed; returns null when `sysCapture` yields
        // nothing.
        File f = null;
        Bitmap bmap = sysCapture(context);

        if (bmap != null) {
            Point size = Utils.getDisplayRealSize(context);
            int w = size.x;
            int h = size.y;
            // The crop is checked against the bitmap's size, which may have been rotated.
            if (cropRect != null) {
                int x = cropRect.left;
                int y = cropRect.top;
                int cw = cropRect.width();
                int ch = cropRect.height();
                if (x >= 0 && y >= 0 && cropRect.right <= bmap.getWidth() && cropRect.bottom <= bmap.getHeight()) {
                    Bitmap tmp = Bitmap.createBitmap(bmap, x, y, cw, ch);
                    if (tmp != null) {
                        bmap.recycle();
                        bmap = tmp;
                    }
                }
            }

            // Same scaling rule as the projection path; with `maxWidth` 0 the bitmap keeps its
            // size.
            w = maxWidth;
            h = bmap.getHeight() * w / bmap.getWidth();
            if (w > 0 && h > 0) {
                Bitmap tmp = Utils.zoomBitmap(bmap, w, h);
                if (tmp != null) {
                    bmap.recycle();
                    bmap = tmp;
                }
            }

            File dir = new File(context.getCacheDir(), "Screenshots");
            String filename = "screenshot_" + System.nanoTime();
            if (saveFile != null) {
                if (saveFile.exists()) saveFile.delete();
                dir = saveFile.getParentFile();
                filename = saveFile.getName();
                if (filename.toLowerCase().endsWith(".jpg") ||
                        filename.toLowerCase().endsWith(".png")) {
                    filename = filename.substring(0, filename.length() -  4);
                }
            } else {
                File[] caches = dir.listFiles();
                if (caches != null && caches.length > 20) { // 临时截图超过20个时全部删除
                    for (File file : caches) file.delete();
                }
            }
            // Written to `saveFile`'s directory or the cache folder at quality 70, after any old
            // `saveFile` was deleted.
            f = Utils.saveBitmap(bmap, dir, filename, format, 70);
            bmap.recycle();
        }

        return f;
    }
}
