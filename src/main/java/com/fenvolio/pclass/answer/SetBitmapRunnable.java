/*
 * Applies a bitmap loaded by BitmapLoadThread. It records the thread's path as the fragment's
 * imagePath, shows the bitmap in the crop view and hides the crop panel.
 */
package com.fenvolio.pclass.answer;

import android.graphics.Bitmap;
import android.view.View;

class SetBitmapRunnable implements Runnable {

    final BitmapLoadThread host;

    final Bitmap bitmap;

    SetBitmapRunnable(BitmapLoadThread host, Bitmap bitmap) {
        this.host = host;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        host.fragment.imagePath = host.path;
        host.fragment.cropView.setImageBitmap(bitmap);
        host.fragment.cropPanel.setVisibility(View.GONE);
    }
}
