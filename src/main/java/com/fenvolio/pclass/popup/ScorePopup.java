/*
 * Full-screen popup that shows a "+score" badge with a fade-in and pulse, then posts
 * DelayedDismissTask to run 3 seconds later. The window is built once, on first show, with the
 * score fixed at construction. show anchors it to the activity's decor view, and showAtView to any
 * given parent.
 */
package com.fenvolio.pclass.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;

public class ScorePopup {
    private Context context;
    private int score;
    PopupWindow popup;
    private ImageView scoreIcon;

    public ScorePopup(Context context, int score) {
        this.context = context;
        this.score = score;
    }

    private PopupWindow createPopup() {
        if (popup == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_popup_reward, null);
            popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            scoreIcon = v.findViewById(R.id.viewScoreIcon);
            TextView scoreText = v.findViewById(R.id.viewScoreText);
            // The text is set only when the window is first built; for example, score 5 shows
            // "+5", and later shows reuse it.
            scoreText.setText("+" + score);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new ContentTouchListener(this));
            popup.setBackgroundDrawable(new BitmapDrawable());
        }
        return popup;
    }

    public ScorePopup show(Activity activity) {
        showAtView(activity.getWindow().getDecorView());
        return this;
    }

    public ScorePopup showAtView(View parent) {
        createPopup().showAtLocation(parent, Gravity.CENTER | Gravity.TOP, 0, ScreenUtil.getStatusBarHeight(parent.getContext()));

        // The icon fades in over 300 ms while both axes shrink to 70% and back over 600 ms, all
        // linear and played together, so the whole animation lasts 600 ms.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(scoreIcon, "alpha", new float[]{0, 1}).setDuration(300);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(scoreIcon, "scaleX", new float[]{1, 0.7F, 1}).setDuration(600);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(scoreIcon, "scaleY", new float[]{1, 0.7F, 1}).setDuration(600);
        AnimatorSet aSet = new AnimatorSet();
        aSet.setInterpolator(new LinearInterpolator());
        aSet.playTogether(a1, a2, a3);
        aSet.start();

        // Handler() uses the calling thread's looper, so showAtView must run on a looper thread;
        // the task is posted once per show, 3000 ms later.
        new Handler().postDelayed(new DelayedDismissTask(this), 3000);

        return this;
    }
}
