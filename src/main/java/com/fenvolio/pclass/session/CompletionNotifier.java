package com.fenvolio.pclass.session;

/**
 * Reports success through the listener's callback.
 */
final class CompletionNotifier implements Runnable {
    final StartupThread listener;

    @Override
    public final void run() {
        this.listener.listener.onComplete();
    }

    CompletionNotifier(StartupThread listener) {
        this.listener = listener;
    }
}
