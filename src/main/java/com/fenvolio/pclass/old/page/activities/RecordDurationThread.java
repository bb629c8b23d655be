/*
 * Saves the activity's current duration through a fresh RecordDao, on a separate thread so the
 * database write stays off the caller's thread.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.dao.RecordDao;

class RecordDurationThread extends Thread {
    final PreviewStateListener task;

    RecordDurationThread(PreviewStateListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        RecordDao dao = new RecordDao(task.activity.getApplicationContext());

        // The row is keyed by the listener's recordId.
        dao.updateDuration(task.recordId, task.activity.duration);
    }
}
