/*
 * Calls PenBoardView.drawImage again with the same bitmap and a depth one higher than the stored
 * value, so repeated reposts count up.
 */
package com.fenvolio.whiteboard.core.view;

import android.graphics.Bitmap;

class RedrawPenRunnable implements Runnable {

    final Bitmap bitmap;
    final PenBoardView view;
    final int depth;

    RedrawPenRunnable(PenBoardView view, Bitmap bitmap, int depth){
        this.view = view;
        this.bitmap = bitmap;
        this.depth = depth;
    }
    @Override
    public void run() {
        view.drawImage(this.bitmap, this.depth + 1);
    }
}
