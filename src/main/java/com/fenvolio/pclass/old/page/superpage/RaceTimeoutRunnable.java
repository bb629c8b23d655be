package com.fenvolio.pclass.old.page.superpage;

/**
 * Dismisses the race popup only if no startRace ran after it was posted. A newer call changes
 * lastRaceTime and turns this into a no-op.
 */
class RaceTimeoutRunnable implements Runnable {
    final AppBaseActivity activity;
    final long postedAt;

    RaceTimeoutRunnable(AppBaseActivity activity, long postedAt) {
        this.activity = activity;
        this.postedAt = postedAt;
    }

    @Override
    public void run() {
        if (activity.lastRaceTime != postedAt) {
            return;
        }
        if (activity.raceTask != null && activity.raceTask.isShowing()) {
            activity.raceTask.dismiss();
        }
    }
}
