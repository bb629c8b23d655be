/*
 * Background thread that deletes the p_cache subfolder and, when notifyUi is set, then posts
 * FinishActivityRunnable to the UI thread.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;

class RecordCacheThread extends Thread {

    final RecordPreviewActivity activity;
    final boolean notifyUi;


    RecordCacheThread(RecordPreviewActivity activity, boolean notifyUi) {
        this.activity = activity;
        this.notifyUi = notifyUi;
    }

    public void run() {
        FileUtil2.deleteFile(StoragePaths.getSubPath(
                activity.getApplicationContext(), "p_cache"));
        // SaveRecordThread passes false, so its own finish runnable decides when the activity
        // closes.
        if (notifyUi) {
            activity.runOnUiThread(new FinishActivityRunnable(this));
        }
    }
}
