package com.fenvolio.pclass.adapter;

import android.graphics.Bitmap;

/**
 * Sets the task's image view to the given bitmap when run, unless the view was rebound to another
 * page or the bitmap was recycled by release(). A null bitmap clears the image.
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
        if (Integer.valueOf(holder.position).equals(holder.imageView.getTag())
                && (bitmap == null || !bitmap.isRecycled())) {
            holder.imageView.setImageBitmap(bitmap);
        }
    }
}
