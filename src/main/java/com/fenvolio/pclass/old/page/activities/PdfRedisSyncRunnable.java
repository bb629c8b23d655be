/*
 * Applies any pending page sync to PdfActivity. With no pending message it marks the activity
 * ready. Otherwise it moves the fragment to the message's page and offset, clears the message and
 * schedules the unlock.
 */
package com.fenvolio.pclass.old.page.activities;

class PdfRedisSyncRunnable implements Runnable{
    final PdfActivity activity;

    PdfRedisSyncRunnable(PdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getActivity() == null || activity.getActivity().isFinishing())
            return;
        if (activity.pendingMessage == null) {
            activity.ready = true;
        } else if (activity.fragment != null) {
            activity.fragment.onPdfPageChanged(activity.pendingMessage.getPage(), activity.pendingMessage.getOffset());
            activity.pendingMessage = null;
            activity.postUnlockDelayed();
        }
    }
}
