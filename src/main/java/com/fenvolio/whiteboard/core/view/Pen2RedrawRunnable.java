/*
 * Calls PenBoardView2.drawImage again with the same bitmap and a depth one higher than the stored
 * value, so repeated reposts count up.
 */
package com.fenvolio.whiteboard.core.view;

import android.graphics.Bitmap;

class Pen2RedrawRunnable implements Runnable {

    final Bitmap bitmap;
    final PenBoardView2 view;
    final int depth;

    Pen2RedrawRunnable(PenBoardView2 view, Bitmap bitmap, int depth){
        this.view = view;
        this.bitmap = bitmap;
        this.depth = depth;
    }
    @Override
    public void run() {
        view.drawImage(this.bitmap, this.depth + 1);
    }
}
