/*
 * Drives a forced update. showUpdate opens a non-cancelable dialog, and the dialog's view-ready
 * callback starts a background DownloadTask that writes the APK into the cache directory. Progress
 * reaches the UI through progressHandler; on completion the handler reopens the dialog and calls
 * installApk. Fields are package-private so the helper classes in this package can read and write
 * them.
 */
package com.fenvolio.pclass.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;
import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.popup.MessageDialog2;
import com.fenvolio.pclass.util.DeviceControl;

import java.io.File;

/**
 * 强制更新：显示对话框，下载并安装
 */
public class ApkDownloader {

    /**
     * Whole-number percent downloaded, written by the download thread and read by the progress
     * handler.
     */
    int progress;

    String url;

    String apkName;

    boolean cancelled;

    Dialog dialog;

    AppUpdateCheckBean.UpdataData updateData;

    TextView progressText;

    Handler progressHandler;

    private Runnable downloadRunnable;

    private Thread downloadThread;

    Activity activity;

    public ApkDownloader(Activity activity, String url) {
        // The download task writes to this file name and installApk reads from it, so the two
        // always refer to the same file.
        apkName = "aixuepai.apk";
        cancelled = false;
        progressHandler = new DownloadProgressHandler(this);
        downloadRunnable = new DownloadTask(this);
        this.activity = activity;
        this.url = url;
    }

    final void showUpdateDialog(AppUpdateCheckBean.UpdataData updatadata) {
        updateData = updatadata;
        if (activity.isFinishing())
            return;
        MessageDialog2.Builder builder = new MessageDialog2.Builder(activity);
        builder.setTitle(updateData.getTitle());
        builder.setMessage(updateData.getMessage());
        builder.setCallback(new DownloadViewListener(this));
        dialog = builder.create();
        // Back and touch-outside cannot close the dialog, and the key listener also consumes the
        // search key.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new IgnoreKeyListener(this));
        dialog.show();
    }

    final void startDownload() {
        if (activity.isFinishing()) {
            return;
        } else {
            startThread();
            return;
        }
    }

    public void showUpdate(AppUpdateCheckBean.UpdataData updatadata) {
        showUpdateDialog(updatadata);
    }

    private void startThread() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    /**
     *  安装下载的 apk
     */
    final void installApk() {
        File file = new File(StoragePaths.getCachePath(activity), apkName);
        if (!file.exists())
            return;
        // On vendor devices the APK is installed silently by absolute path; otherwise the file
        // name is handed to the system installer.
        if (DeviceControl.isVendorDevice(activity)) {
            DeviceControl.silentInstall(activity, file.getAbsolutePath());
        } else
            FileUtil2.startApkInstall(activity, apkName);
    }
}
