/*
 * Starts the fade-out of the dot at index in FindTchActivity, and skips it once the activity is
 * marked destroyed.
 */
package com.fenvolio.pclass.old.page.activities;

class SelectItemRunnable implements  Runnable {
    final FindTchActivity activity;

    final int index;

     SelectItemRunnable(FindTchActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        if (!activity.destroyed) {
            // index must lie inside dots, or the array access throws.
            activity.startFadeOut(activity.dots[index]);
        }
    }
}
