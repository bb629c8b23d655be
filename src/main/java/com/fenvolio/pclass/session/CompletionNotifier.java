/*
 * Runnable that calls onComplete on the listener of the given StartupThread, so that result can be
 * posted to another thread.
 */
package com.fenvolio.pclass.session;

final class CompletionNotifier implements Runnable {
    final StartupThread thread;

    @Override
    public final void run() {
        this.thread.listener.onComplete();
    }

    CompletionNotifier(StartupThread thread) {
        this.thread = thread;
    }
}
