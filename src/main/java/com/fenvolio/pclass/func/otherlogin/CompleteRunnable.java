/*
 * When run, resets the presenter's views first, then signals the completion listener held by its
 * ClearSessionThread.
 */
package com.fenvolio.pclass.func.otherlogin;

final class CompleteRunnable implements Runnable {
    final ClearSessionThread thread;

    CompleteRunnable(ClearSessionThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        OtherLoginPresenter2.getView(this.thread.presenter).setUpViews();
        this.thread.callback.onComplete();
    }
}
