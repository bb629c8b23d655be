/*
 * Handles the click-score button of a result popup. It shows an overlay with a frame animation,
 * disables the button for 2 s, sends a task for the student and applies a score of 2.
 */
package com.fenvolio.pclass.popup;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

class FrameAnimationClickListener implements View.OnClickListener {
    final ResultPopup owner;
    final View container;
    final ImageView frameView;
    final View button;

    FrameAnimationClickListener(ResultPopup owner, View container, ImageView frameView, View button) {
        this.owner = owner;
        this.container = container;
        this.frameView = frameView;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        this.container.setVisibility(View.VISIBLE);
        // The image's background must be an AnimationDrawable, or the cast throws.
        AnimationDrawable anim = (AnimationDrawable) this.frameView.getBackground();
        // Passing restart as true rewinds to the first frame, so each click plays the animation
        // from the start.
        anim.setVisible(true, true);
        anim.start();
        this.button.setEnabled(false);
        (new Handler()).postDelayed(new ReenableRunnable(this), 2000L);
        RedisTasks.startIntStringTask(this.owner.context, 7, this.owner.data.userId);
        this.owner.applyScore(this.owner.data.userId, 2);
    }
}
