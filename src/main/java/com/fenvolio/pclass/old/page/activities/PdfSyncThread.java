/*
 * Logs action 0 for PdfActivity's courseware id through ActionLogger on its own thread, not the
 * caller's.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.session.ActionLogger;

class PdfSyncThread extends Thread{
    final PdfActivity activity;

    PdfSyncThread(PdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActionLogger.INSTANCE.logRecord(activity.getApplicationContext(), activity.coursewareId, 0);
    }
}
