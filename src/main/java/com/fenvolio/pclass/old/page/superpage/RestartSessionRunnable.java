package com.fenvolio.pclass.old.page.superpage;

/**
 * Delayed session start for intent type 22. startSession replaces any popup already showing.
 */
class RestartSessionRunnable implements Runnable {
    final AppBaseActivity activity;

    RestartSessionRunnable(AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startSession();
    }
}
