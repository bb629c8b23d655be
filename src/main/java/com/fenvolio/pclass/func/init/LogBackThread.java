/*
 * Writes a class-data line reported by ZrtConnectionListener to ActionLogger on a separate thread,
 * passing flag 2 and the presenter's context.
 */
package com.fenvolio.pclass.func.init;

import com.fenvolio.pclass.session.ActionLogger;

public final class LogBackThread extends Thread {
    final String logLine;
    final ZrtConnectionListener owner;

    LogBackThread(ZrtConnectionListener zrtConnectionListener, String logLine) {
        this.owner = zrtConnectionListener;
        this.logLine = logLine;
    }

    @Override
    public void run() {
        ActionLogger.INSTANCE.writeActionLog(this.owner.startup.getContext(), this.logLine, 2);
    }
}
