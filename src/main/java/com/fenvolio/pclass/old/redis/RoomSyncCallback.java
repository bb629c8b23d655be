/*
 * Receives the result of the log upload that RedisService.uploadCachedFiles starts. A failure does
 * nothing, which leaves action logging off until the one-minute timer in RedisService switches it
 * back on.
 */
package com.fenvolio.pclass.old.redis;

import android.content.Context;

import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.FileUtil2;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.session.ActionLogger;
import com.squareup.okhttp.Request;

final class RoomSyncCallback extends StringResponseCallback {
    final Context context;

    RoomSyncCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(Request request, Exception e) {
    }

    @Override
    public void parseString(String s) {
        // Success re-enables logging before deleting the whole log directory.
        ActionLogger.INSTANCE.setEnabled(true);
        // The whole log directory is removed, not only the files that were uploaded.
        FileUtil2.deleteFile(StoragePaths.getLogPath(context));
    }
}
