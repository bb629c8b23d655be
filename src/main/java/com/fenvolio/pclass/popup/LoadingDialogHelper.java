/*
 * Shows a loading dialog in DialogCustomStyle that an outside touch cannot close, then dismisses
 * it after one second through DismissDialogTask. Each call creates a new dialog and returns no
 * handle, so callers cannot close it early.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolio.pclass.R;

// 加载对话框辅助类
public class LoadingDialogHelper {
    public static void showLoading(Activity activity) {
        View loadingView = LayoutInflater.from(activity).inflate(R.layout.loading, null);
        // 自定义样式
        final Dialog loadingDialog = new Dialog(activity, R.style.DialogCustomStyle);
        loadingDialog.setContentView(loadingView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 获取对话框窗口
        loadingDialog.getWindow();

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new DismissDialogTask(loadingDialog), 1000);
    }
}
