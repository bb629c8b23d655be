/*
 * Dialog button handler that closes the dialog and opens the system screen for allowing installs
 * from unknown sources, scoped to this app through a "package:" Uri. It then finishes the activity
 * that showed the dialog.
 */
package com.obvivan.tools.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开未知应用安装设置
 */
final class UnknownSourcesClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    UnknownSourcesClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings. ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The result is requested with code 10086. Because finish() follows right away, the
        // calling activity is closed once the settings screen has been launched.
        activity.startActivityForResult(intent, 10086);
        activity.finish();
    }
}
