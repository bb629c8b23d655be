/*
 * Drives an optional update. The dialog gets a click listener and a view-ready callback; the
 * callback starts OptionalDownloadTask, which writes the APK into the cache directory and reports
 * through progressHandler. Unlike the forced flow, the handler installs on completion without
 * reopening the dialog. The UpdateCallback passed in is stored in listener, and showUpdate always
 * passes null as the button text.
 */
package com.fenvolio.pclass.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.popup.MessageDialog2;
import com.fenvolio.pclass.util.DeviceControl;

import java.io.File;

/**
 * 可选更新：可取消的更新对话框，下载并安装
 */
public class OptionalApkDownloader {

    int progress;

    String url;

    String apkName;

    boolean cancelled;

    Dialog dialog;

    TextView progressText;

    Handler progressHandler;

    UpdateChecker.UpdateCallback listener;

    private Runnable downloadRunnable;

    private Thread downloadThread;

    Activity activity;

    public OptionalApkDownloader(Activity activity, String url, UpdateChecker.UpdateCallback updatecallback) {
        // The download task writes to this file name and installApk reads from it, so both must
        // stay identical.
        apkName = "aixuepai.apk";
        cancelled = false;
        progressHandler = new OptionalProgressHandler(this);
        downloadRunnable = new OptionalDownloadTask(this);
        this.activity = activity;
        listener = updatecallback;
        this.url = url;
    }

    private void showUpdateWithoutMessage(AppUpdateCheckBean.UpdataData updatadata) {
        showUpdateDialog(updatadata, null);
    }

    final void startDownload() {
        if (activity.isFinishing()) {
            return;
        } else {
            startThread();
            return;
        }
    }

    final void installApk() {
        File file = new File(StoragePaths.getCachePath(activity), apkName);
        if (!file.exists())
            return;
        if (DeviceControl.isVendorDevice(activity)) {
            // Logs the result that silentInstall returns, which the forced flow discards.
            Logger.logInfo("install: " + DeviceControl.silentInstall(activity, file.getAbsolutePath()));
        } else {
            FileUtil2.startApkInstall(activity, apkName);
        }
    }

    public void showUpdate(AppUpdateCheckBean.UpdataData updatadata) {
        showUpdateWithoutMessage(updatadata);
    }

    /**
     * buttonText goes to createWithButtonText; calls through showUpdate always pass null here.
     */
    public void showUpdateDialog(AppUpdateCheckBean.UpdataData updatadata, String buttonText) {
        if (activity.isFinishing())
            return;
        MessageDialog2.Builder builder = new MessageDialog2.Builder(activity);
        builder.setTitle(updatadata.getTitle());
        builder.setMessage(updatadata.getMessage());
        builder.setClickListener(new OptionalCancelListener(this));
        builder.setCallback(new OptionalViewListener(this));
        dialog = builder.createWithButtonText(buttonText);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new OptionalKeyListener(this));
        // Checks for finishing again after the dialog is built, so the dialog is not shown if the
        // activity started finishing in the meantime.
        if (activity.isFinishing())
            return;
        else
            dialog.show();
    }

    private void startThread() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }
}
