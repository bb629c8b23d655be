package com.fenvolio.pclass.old.page.superpage;

/**
 * Delayed cache reminder for intent type 7. It runs whether or not the activity is resumed.
 */
class ShowCacheRemindRunnable implements Runnable {
    final AppBaseActivity activity;

    ShowCacheRemindRunnable(AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showCacheRemind();
    }
}
