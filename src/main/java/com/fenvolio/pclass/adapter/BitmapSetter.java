/*
 * Runnable that puts one bitmap into both the image view and the pen board view held by a
 * PdfPageAdapter.PageLoader, skipping either whose reference now yields null.
 */
package com.fenvolio.pclass.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenvolio.whiteboard.core.view.PenBoardView;

class BitmapSetter implements Runnable {

    final Bitmap bitmap;

    final PdfPageAdapter.PageLoader viewRef;

    BitmapSetter(PdfPageAdapter.PageLoader viewRef, Bitmap bitmap) {
        this.viewRef = viewRef;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        final ImageView imageView = viewRef.imageRef.get();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        final PenBoardView penBoardView = viewRef.penBoardRef.get();
        if (penBoardView != null) {
            penBoardView.setImageBitmap(bitmap);
        }
    }

}
