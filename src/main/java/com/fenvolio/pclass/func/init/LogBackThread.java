package com.fenvolio.pclass.func.init;

import com.fenvolio.pclass.session.ActionLogger;

public final class LogBackThread extends Thread {
    final String logLine;
    final ZrtConnectionListener owner;

    LogBackThread(ZrtConnectionListener zrtConnectionListener, String str) {
        this.owner = zrtConnectionListener;
        this.logLine = str;
    }

    @Override
    public void run() {
        // Runs on its own thread so the screen-share callback returns without waiting on the log
        // write.
        ActionLogger.INSTANCE.writeActionLog(this.owner.startup.getContext(), this.logLine, 2);
    }
}
