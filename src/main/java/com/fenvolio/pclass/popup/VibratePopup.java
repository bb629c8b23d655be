/*
 * Full-screen popup that vibrates the device when shown and closes on the first touch through
 * DismissTouchListener. createPopup builds the window lazily, and isShowing and dismiss also go
 * through it, so they never see a null popup.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;

public class VibratePopup {
    private Context context;
    PopupWindow popup;

    public VibratePopup(Context context) {
        this.context = context;
    }

    private PopupWindow createPopup() {
        if (popup == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_popup_named, null);
            popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new DismissTouchListener(this));
            popup.setBackgroundDrawable(new BitmapDrawable());
        }
        return popup;
    }

    /**
     * Calling this before any show builds the window as a side effect and returns false.
     */
    public boolean isShowing() {
        return createPopup().isShowing();
    }

    public VibratePopup show(Activity activity) {
        showAtView(activity.getWindow().getDecorView());
        return this;
    }

    public VibratePopup showAtView(View parent) {
        createPopup().showAtLocation(parent, Gravity.CENTER | Gravity.TOP, 0, ScreenUtil.getStatusBarHeight(parent.getContext()));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates off and on: a 100 ms wait, then 400 ms of vibration, four times,
        // for 2000 ms in total; repeat index -1 plays it once.
        long[] pattern = {100, 400, 100, 400, 100, 400, 100, 400};
        vibrator.vibrate(pattern, -1);
        return this;
    }

    public void dismiss() {
        if (isShowing()) {
            createPopup().dismiss();
        }
    }
}
