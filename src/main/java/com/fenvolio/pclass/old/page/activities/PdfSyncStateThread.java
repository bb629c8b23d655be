/*
 * Logs a record action for PdfActivity's courseware id on a separate thread. Action 2 is passed
 * when syncType is 0 and action 1 for any other value, so syncType 3 logs 1.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.session.ActionLogger;

class PdfSyncStateThread extends Thread {
    final PdfActivity activity;
    final int syncType;

    PdfSyncStateThread(PdfActivity activity, int syncType) {
        this.activity = activity;
        this.syncType = syncType;
    }

    @Override
    public void run() {
        ActionLogger.INSTANCE.logRecord(activity.getApplicationContext(), activity.coursewareId, syncType == 0 ? 2 : 1);
    }
}
