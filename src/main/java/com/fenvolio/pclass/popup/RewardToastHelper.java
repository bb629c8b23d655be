/*
 * Shows a transparent dialog with the reward layout, then dismisses it one second later through a
 * Handler on the calling thread's looper.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolio.pclass.R;

public class RewardToastHelper {
    public static void show(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_popup_reward3, null);
        final Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow();

        // Outside taps do not close it, but back still can, since cancelable is left unchanged.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isShowing check skips the dismiss when the dialog was already closed, for
                // example by back.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 1000);
    }
}
