/*
 * Renders the whole board into a fresh bitmap on a worker thread. It allocates view.nextBitmap in
 * ARGB_4444 at backgroundBitmap's size, which must already exist, then calls redrawTo on a canvas
 * over it so BitmapSwapThread can install it later.
 */
package com.fenvolio.whiteboard.core.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class BackgroundBitmapThread extends Thread {

    final WhiteBoardView view;

    BackgroundBitmapThread(WhiteBoardView view){
        super();
        this.view = view;
    }

    @Override
    public void run() {
        view.nextBitmap = Bitmap.createBitmap(view.backgroundBitmap.getWidth(), view.backgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(view.nextBitmap);
        view.redrawTo(canvas);
    }
}
