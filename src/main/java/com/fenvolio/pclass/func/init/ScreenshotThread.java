/*
 * Saves the bitmap from onTestStart as a JPEG in the cache directory, off the main thread. It then
 * posts StartActivityTask with the path that saveJpeg returns.
 */
package com.fenvolio.pclass.func.init;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.util.StoragePaths;

public final class ScreenshotThread extends Thread {
    final Bitmap bitmap;
    final ZrtConnectionListener owner;

    ScreenshotThread(ZrtConnectionListener zrtConnectionListener, Bitmap bitmap) {
        this.owner = zrtConnectionListener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        super.run();
        String cachePath = StoragePaths.getCachePath(this.owner.startup.getContext());
        // Concatenates directly onto cachePath, and the name is fixed, so every test writes the
        // same file name.
        String path = BitmapUtil.saveJpeg(cachePath + "zrt_temp.jpg", this.bitmap);
        new Handler(Looper.getMainLooper()).post(new StartActivityTask(this, path));
    }
}
