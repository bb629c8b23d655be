/*
 * Sends message 2 with a bitmap through the WhiteBoardView handler, which recycles it;
 * ImageLoadThread posts this one second after decoding.
 */
package com.fenvolio.whiteboard.core.view;

import android.graphics.Bitmap;

class SendBitmapMessageRunnable implements Runnable {
    final ImageLoadThread thread;
    final Bitmap bitmap;
    SendBitmapMessageRunnable(ImageLoadThread thread, Bitmap bitmap){
        this.thread = thread;
        this.bitmap = bitmap;
    }
    @Override
    public void run() {
        thread.view.handler.obtainMessage(2, bitmap).sendToTarget();
    }
}
