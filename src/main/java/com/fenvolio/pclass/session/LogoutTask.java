/*
 * Runnable that SessionManager.logoutWithToast posts after 100 ms; it starts a LogoutThread that
 * carries the activity and the again flag, so the logout work runs off the posting thread.
 */
package com.fenvolio.pclass.session;

import android.app.Activity;

final class LogoutTask implements Runnable {
    final Activity activity;
    final boolean again;

    @Override
    public final void run() {
        new LogoutThread(this).start();
    }

    LogoutTask(Activity activity, boolean again) {
        this.activity = activity;
        this.again = again;
    }
}
