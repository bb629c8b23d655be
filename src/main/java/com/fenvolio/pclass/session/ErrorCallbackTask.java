/*
 * LoginDataSaveThread posts this to the main thread when saving fails. It hands the caught
 * exception to that thread's listener, so the failure is reported on the UI thread.
 */
package com.fenvolio.pclass.session;

final class ErrorCallbackTask implements Runnable {
    final LoginDataSaveThread thread;
    final Exception exception;

    public final void run() {
        this.thread.listener.onError(this.exception);
    }

    ErrorCallbackTask(LoginDataSaveThread loginDataSaveThread, Exception exception) {
        this.thread = loginDataSaveThread;
        this.exception = exception;
    }
}
