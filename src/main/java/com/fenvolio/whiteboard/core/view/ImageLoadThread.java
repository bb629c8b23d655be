/*
 * Loads an image file on a worker thread and sends it to the view's handler, which paints it onto
 * the background. Bounds are decoded first to find a scale that fits the image inside the view.
 * The full image is then decoded, rescaled when fixed is set or it is larger than the view,
 * recorded in imageList and sent as message 1. After rescaling, the full-size decode is sent as
 * message 2 one second later so the handler recycles it.
 */
package com.fenvolio.whiteboard.core.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.fenvolio.whiteboard.shape.ImageAction;

class ImageLoadThread extends Thread {
    final String path;
    final WhiteBoardView view;
    final boolean fixed;
    ImageLoadThread(WhiteBoardView view, String path, boolean fixed){
        super();
        this.view = view;
        this.path = path;
        this.fixed = fixed;
    }

    @Override
    public void run() {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(this.path, options);

            // The smaller ratio keeps the aspect ratio: a 2160x1920 image in a 1080x1920 view
            // gives min(0.5, 1.0) = 0.5.
            float scale = Math.min(this.view.getWidth() * 1.0F / options.outWidth, this.view.getHeight() * 1.0F / options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap decoded = BitmapFactory.decodeFile(this.path, options);

            // With fixed set the image is rescaled even when scale exceeds 1, so a small image is
            // enlarged to fit.
            if (this.fixed || scale < 1.0F) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaled = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                if (!fixed) {
                    view.saveBitmap(scaled, this.path, false);
                }
                if (!this.fixed){
                    this.view.imageList.add(new ImageAction(path, 1.0F, scaled.getWidth(), scaled.getHeight(), 0.0F, 0.0F, false));
                }else {
                    this.view.imageList.add(new ImageAction(path, scale, options.outWidth * scale, options.outHeight * scale, 0.0F, 0.0F, true));
                }

                this.view.handler.obtainMessage(1, scaled).sendToTarget();

                // 延迟回收原始图片
                new Handler(Looper.getMainLooper()).postDelayed(new SendBitmapMessageRunnable(this, decoded), 1000);
            }else {
                this.view.imageList.add(new ImageAction(this.path, 1.0F, options.outWidth, options.outHeight, 0.0F, 0.0F));
                this.view.handler.obtainMessage(1, decoded).sendToTarget();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
