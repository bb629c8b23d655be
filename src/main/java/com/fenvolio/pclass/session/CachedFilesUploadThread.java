/*
 * Runs RedisService.uploadCachedFiles with the activity's application context on its own thread,
 * so the caller is not blocked.
 */
package com.fenvolio.pclass.session;

import android.app.Activity;

import com.fenvolio.pclass.old.redis.RedisService;

final class CachedFilesUploadThread extends Thread {
    final Activity activity;

    @Override
    public void run() {
        RedisService.uploadCachedFiles(this.activity.getApplicationContext());
    }

    CachedFilesUploadThread(Activity activity) {
        this.activity = activity;
    }
}
