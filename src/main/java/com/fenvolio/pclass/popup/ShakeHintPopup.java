/*
 * Shows a full-screen hint popup with an animated image below the status bar, vibrates the device
 * and dismisses the popup after three seconds. The PopupWindow is built once and reused, and the
 * show methods return this for chaining.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;

public class ShakeHintPopup {
    private Context context;
    private ImageView shakeImage;
    private AnimationDrawable shakeAnimation;
    PopupWindow popup;

    public ShakeHintPopup(Context context) {
        this.context = context;
    }

    private PopupWindow createPopup() {
        if (this.popup == null) {
            View v = LayoutInflater.from(this.context).inflate(R.layout.e_new_popup_rapid_answer_hint, null);
            this.popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            this.shakeImage = (ImageView) v.findViewById(R.id.imageView);
            // The image's background must be an AnimationDrawable, or this cast throws
            // ClassCastException on the first show.
            this.shakeAnimation = (AnimationDrawable) this.shakeImage.getBackground();
            this.popup.setTouchable(true);
            this.popup.setTouchInterceptor(new EmptyTouchListener(this));
            this.popup.setBackgroundDrawable(new BitmapDrawable());
        }
        return this.popup;
    }

    public ShakeHintPopup showPopup(Activity activity) {
        return showAtView(activity.getWindow().getDecorView());
    }

    /**
     * Shows the popup and starts the animation. It then plays a vibration pattern once: four
     * rounds of a 100 ms pause followed by 400 ms of vibration, which needs the VIBRATE
     * permission. Finally it schedules the dismissal after 3000 ms.
     */
    public ShakeHintPopup showAtView(View parent) {
        createPopup().showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.getStatusBarHeight(parent.getContext()));
        // The animation starts only when it exists and is not already running, so repeated shows
        // do not restart it.
        if (!(this.shakeAnimation == null || this.shakeAnimation.isRunning())) {
            this.shakeAnimation.start();
        }
        ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{100, 400, 100, 400, 100, 400, 100, 400}, -1);
        // Handler() binds to the calling thread's looper, so this must run on a thread with a
        // looper, such as the main thread. Each show schedules its own dismissal.
        new Handler().postDelayed(new DismissRunnable(this), 3000);
        return this;
    }
}
