/*
 * Deferred retry of ActionLogger.writeActionLog with the same context, message and type. If
 * logging is still disabled when it runs, that call schedules yet another retry 2 seconds later.
 */
package com.fenvolio.pclass.session;

import android.content.Context;

final class DelayedLogWriter implements Runnable {
    final Context context;
    final String message;
    final int logType;

    @Override
    public final void run() {
        ActionLogger.INSTANCE.writeActionLog(this.context, this.message, this.logType);
    }

    DelayedLogWriter(Context context, String message, int logType) {
        this.context = context;
        this.message = message;
        this.logType = logType;
    }
}
