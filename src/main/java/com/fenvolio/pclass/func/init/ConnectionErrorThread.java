/*
 * Hands a screen-share connection error to the presenter's handleUncaughtException on its own
 * thread, with a null thread and flag 2.
 */
package com.fenvolio.pclass.func.init;

public final class ConnectionErrorThread extends Thread {
    final Exception error;
    final ZrtConnectionListener owner;

    ConnectionErrorThread(ZrtConnectionListener zrtConnectionListener, Exception exception) {
        this.owner = zrtConnectionListener;
        this.error = exception;
    }

    @Override
    public void run() {
        this.owner.startup.handleUncaughtException(null, this.error, 2);
    }
}
