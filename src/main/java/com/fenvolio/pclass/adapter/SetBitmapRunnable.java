package com.fenvolio.pclass.adapter;

import android.graphics.Bitmap;

/**
 * Sets the task's image view to the given bitmap when run. A null bitmap clears the image.
 */
class SetBitmapRunnable implements Runnable{
    final ImageGridAdapter.BitmapLoadTask holder;
    final Bitmap bitmap;

    SetBitmapRunnable(ImageGridAdapter.BitmapLoadTask holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        holder.imageView.setImageBitmap(bitmap);
    }
}
