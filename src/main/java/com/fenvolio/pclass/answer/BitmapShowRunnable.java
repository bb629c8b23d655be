/*
 * Runs on the UI thread after PhotoLoadThread decodes the photo: it puts the bitmap into the crop
 * view and hides the crop panel.
 */
package com.fenvolio.pclass.answer;

import android.graphics.Bitmap;
import android.view.View;

class BitmapShowRunnable implements Runnable {
    final PhotoLoadThread parent;
    final Bitmap bitmap;
    BitmapShowRunnable(PhotoLoadThread parent, Bitmap bitmap) { this.parent = parent; this.bitmap = bitmap; }
    @Override public void run() {
        this.parent.parent.parent.cropView.setImageBitmap(this.bitmap);
        this.parent.parent.parent.cropPanel.setVisibility(View.GONE);
    }
}
