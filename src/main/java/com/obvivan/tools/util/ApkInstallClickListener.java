/*
 * Dialog button handler that closes the dialog and then passes the stored activity and APK path to
 * FileUtil2.startApkInstall, which checks the install permission again before installing.
 */
package com.obvivan.tools.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 确定应用安装
 */
final class ApkInstallClickListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final String apkPath;

    ApkInstallClickListener(Activity activity, String apkPath) {
        this.activity = activity;
        this.apkPath = apkPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        FileUtil2.startApkInstall(activity, apkPath);
    }
}
