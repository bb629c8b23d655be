/*
 * Background thread that wipes local session data: both table groups through DbHelper and all
 * stored pages through PageStorage.
 */
package com.fenvolio.pclass.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.whiteboard.util.PageStorage;

public final class StartupThread extends Thread {
    final Context context;
    final CompletionListener listener;

    StartupThread(Context context, CompletionListener completionListener) {
        this.context = context;
        this.listener = completionListener;
    }

    public void run() {
        try {
            // A failure in any step skips the steps after it and is only logged. The
            // CompletionNotifier is posted to the main looper either way, so the listener cannot
            // tell success from failure.
            DbHelper.getInstance(context).clearPrimaryTables();
            DbHelper.getInstance(context).clearCoreTables();
            PageStorage.clearAll(context);

        } catch (Exception e) {
            e.printStackTrace();

            Logger.logError("LgE:" + e);
        }

        new Handler(Looper.getMainLooper()).post(new CompletionNotifier(this));
    }
}
