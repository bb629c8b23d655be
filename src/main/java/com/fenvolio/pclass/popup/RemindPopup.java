/*
 * Shows a full-screen reminder popup pinned below the status bar, starts its frame animation and
 * vibrates. It dismisses itself after three seconds. The PopupWindow is built once, on the first
 * show, and reused after that.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvivan.tools.util.DisplayUtil;
import com.fenvolio.pclass.R;

public class RemindPopup {
    private Context context;

    private PopupWindow popupWindow;
    private ImageView imageView;
    private AnimationDrawable animation;

    public RemindPopup(Context context) {
        this.context = context;
    }

    /**
     * Lazily builds the window on first use. The layout's image background must be an
     * AnimationDrawable, or the cast throws.
     */
    private PopupWindow getPopup() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_popup_remind, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            imageView = (ImageView) view.findViewById(R.id.vpr_img_anim);
            animation = (AnimationDrawable) imageView.getBackground();
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Gives the window a background; without one, older platform versions do not pass
            // outside touches or the back key to the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        return popupWindow;
    }

    public RemindPopup show(Activity activity) {
        return show(activity.getWindow().getDecorView());
    }

    public RemindPopup show(View parent) {
        // The y offset of one status-bar height keeps the popup just under the status bar.
        getPopup().showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DisplayUtil.getStatusBarHeight(parent.getContext()));
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates 100 ms off and 400 ms on, four times, for 2000 ms in all; -1
        // means it does not repeat.
        vibrator.vibrate(new long[]{100, 400, 100, 400, 100, 400, 100, 400}, -1); // 振动

        // The Handler binds to the calling thread's looper, so show must run on a looper thread.
        // Each call schedules its own dismiss.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 3000);
        return this;
    }
}
