/*
 * Offers an update the user can decline through a non-cancellable dialog with cancel and update
 * buttons. The update button starts a background download of the APK to the cache directory,
 * followed by installation. The cancel button notifies the listener, sets stopped and closes the
 * dialog, and a running download checks stopped after each chunk and quits. handler receives
 * progress messages from the download thread, and message 2 leads to installApk. progressText,
 * progress and stopped are shared between the UI and download threads.
 */
package com.fenvolio.pclass.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.util.FileUtil;
import com.fenvolio.pclass.device.MdmPolicy;
import com.fenvolio.pclass.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.popup.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 普通升级对话框
 */
public class OptionalUpdateDialog {

    private Activity activity;
    private Dialog dialog;
    private String apkFileName = "aixuepai.apk";
    private String downloadUrl;
    private Thread downloadThread;
    private int progress;
    TextView progressText;
    /**
     * Set only by the cancel button. The download loop reads it after each written chunk, so at
     * most one more 512-byte chunk lands after a cancel.
     */
    private boolean stopped = false;
    /**
     * May be null; the cancel handler checks before calling it.
     */
    UpdateChecker.UpdateListener listener;

    public OptionalUpdateDialog(Activity activity, String downloadUrl, UpdateChecker.UpdateListener l) {
        this.activity = activity;
        this.listener = l;
        this.downloadUrl = downloadUrl;
    }

    public void show(AppUpdateCheckBean.UpdataData data) {
        showDialog(data);
    }

    /**
     * Bound to the looper of the thread that builds this object. Message 1 shows the percent;
     * message 2 shows 100% and installs without reopening the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressText.setText(progress + "%");
                    break;
                case 2:
                    progressText.setText("100%");
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    private void showDialog(AppUpdateCheckBean.UpdataData data) {
        showDialogWithNote(data, null);
    }

    /**
     * notice goes to UpdateDialog's create and is null when reached through show. The finishing
     * check runs once before building and again before show.
     */
    public void showDialogWithNote(AppUpdateCheckBean.UpdataData data, String notice) {
        if (activity.isFinishing()) {
            return;
        }

        dialog = new UpdateDialog.Builder(activity)
                .setTitle(data.getTitle())
                .setMessage(data.getMessage())
                .setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Notifies the listener through onUpdateConfirmed before stopping the
                        // download and closing the dialog.
                        if(listener!=null){
                            listener.onUpdateConfirmed();
                        }
                        stopped = true;
                        dialog.cancel();
                    }
                })
                .setUpdateListener(new UpdateDialog.UpdateListener() {
                    @Override
                    public void onUpdate(TextView textView) {
                        progressText = textView;
                        progressText.setVisibility(View.VISIBLE);
                        startDownloadIfActive();
                    }
                })
                .create(notice);
        // Back presses and outside taps do not dismiss it; the cancel button, a finished download
        // or a failed download do.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the search key.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private void startDownloadIfActive() {
        if (activity.isFinishing()) {
            return;
        }
        startDownloadThread();
    }

    private void startDownloadThread() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Is -1 when the length is unknown, which leaves progress unchanged.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(StoragePaths.getCachePath(activity), apkFileName);
                fos = new FileOutputStream(file);
                int count = 0;
                byte[] buffer = new byte[512];
                int numread = 0;
                while (true) {
                    numread = is.read(buffer);
                    count += numread;
                    if (length > 0) {
                        // Example: count 1536 of length 3072 gives 50.
                        progress = (int) (((float) count / length) * 100);
                    }
                    handler.sendEmptyMessage(1);
                    // End of stream or an empty read sends message 2 for installation and cancels
                    // the dialog from this thread.
                    if (numread <= 0) {
                        handler.sendEmptyMessage(2);
                        dialog.cancel();
                        break;
                    }
                    fos.write(buffer, 0, numread);

                    // After a cancel the loop exits here without message 2, leaving a partial file
                    // in the cache that is not installed.
                    if(stopped){
                        break;
                    }
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                // This runs on the download thread, so the toast is posted through a main-looper
                // Handler. It points the user to the app store, and then the dialog is cancelled.
                Logger.logError(getClass() + "- " + e.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToastText(activity, "更新发送错误，请到应用商店下载最新版本");
                    }
                });
                dialog.cancel();
            } finally {
                // Closes each stream in its own try, so a failing close of one does not skip the
                // other or the disconnect.
                try {
                    if (fos != null) fos.close();
                } catch (Exception ignored) {
                }
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
                if (conn != null) conn.disconnect();
            }
        }
    };

    /**
     * Skips silently if the file is missing. On managed devices it logs the boolean from
     * installPackage2; otherwise it hands the file name to FileUtil.
     */
    private void installApk() {
        File file = new File(StoragePaths.getCachePath(activity), apkFileName);
        if (file.exists()) {
            if (MdmPolicy.isMdmDevice(activity)) {
                boolean aa = MdmPolicy.installPackage2(activity, file.getAbsolutePath());
                Logger.logInfo("install: " + aa);
            } else {
                FileUtil.installApk(activity, apkFileName);
            }
        }
    }
}
