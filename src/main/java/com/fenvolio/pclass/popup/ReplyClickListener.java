/*
 * Handles the reply button of a result popup. It shows the reply overlay, disables the button for
 * 2 s, sends a task for the student and plays a short bounce on the overlay.
 */
package com.fenvolio.pclass.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

class ReplyClickListener implements View.OnClickListener {
    final ResultPopup owner;
    final View container;
    final View button;

    ReplyClickListener(ResultPopup owner, View container, View button) {
        this.owner = owner;
        this.container = container;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        this.container.setVisibility(View.VISIBLE);
        this.button.setEnabled(false);
        (new Handler()).postDelayed(new HideOverlayRunnable(this), 2000L);
        RedisTasks.startIntStringTask(this.owner.context, 26, this.owner.data.userId);
        final int distance = ScreenUtil.dpToPx(this.owner.context, 5.0F);
        // The overlay rises from eight distances to zero in 300 ms, then drops by one distance in
        // 100 ms. At 2 px per dp the distance is 10 px, so it moves from 80 to 0 to 10.
        final ObjectAnimator animUp = ObjectAnimator.ofFloat(this.container, "translationY", new float[]{(float) (8 * distance), 0.0F});
        animUp.setDuration(300L);
        final ObjectAnimator animDown = ObjectAnimator.ofFloat(this.container, "translationY", new float[]{0.0F, (float) distance});
        animDown.setDuration(100L);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animUp);
        // after chains the drop so that it starts once the rise has ended.
        animatorSet.play(animDown).after(animUp);
        animatorSet.start();
    }
}
