/*
 * LoginDataSaveThread posts this to the main thread once all login data is saved, and it reports
 * success to that thread's listener.
 */
package com.fenvolio.pclass.session;

final class CompleteCallbackTask implements Runnable {
    final LoginDataSaveThread thread;

    public final void run() {
        this.thread.listener.onComplete();
    }

    CompleteCallbackTask(LoginDataSaveThread loginDataSaveThread) {
        this.thread = loginDataSaveThread;
    }
}
