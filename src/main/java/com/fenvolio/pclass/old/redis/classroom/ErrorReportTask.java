/*
 * Delivers the exception caught in SynWithZrtTask.run to that task's callback; SynWithZrtTask
 * posts it to the main looper.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class ErrorReportTask implements Runnable {
    final SynWithZrtTask holder;
    final Exception error;

    @Override
    public final void run() {
        holder.callback.onError(error);
    }

    ErrorReportTask(SynWithZrtTask holderThis, Exception errorCapture) {
        holder = holderThis;
        error = errorCapture;
    }
}
