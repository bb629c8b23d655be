/*
 * Makes a fragment's view draggable sideways and dismissible by swipe. onTouch locks each gesture
 * to horizontal or vertical on its first move and follows horizontal drags toward the allowed side
 * only. On release it animates the view back to 0 or out to the full width; only the slide-out
 * calls onSwipeFinished, through SwipeEndListener. Arguments supply the width, the direction and
 * whether the touch listener is installed at all.
 */
package com.obvivan.tools.anim;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class SwipeFragment extends Fragment implements View.OnTouchListener {

    public static String KEY_WIDTH = "width";
    public static String KEY_IS_RIGHT = "isRight";
    public static String KEY_IS_ITEM = "isItem";
    View contentView;

    /**
     * Read lazily from the KEY_WIDTH argument; 0 means not yet read or no argument.
     */
    int width;
    /**
     * True lets the view slide only to positive translation (rightward); false only to negative.
     */
    boolean rightSwipe = true;


    public int getWidth() {
        if (width == 0 && getArguments() != null) {
            width = getArguments().getInt(KEY_WIDTH, 0);
        }
        return width;
    }

    float downX;
    float downY;

    /**
     * Reset on every ACTION_DOWN and decided on the first move of a gesture.
     */
    int lockedDirection = 0;

    // 0 : N/a 1: Horizontal 2: Vertical

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                lockedDirection = 0;
                // Returning true claims the gesture, so the later move and up events reach this
                // listener.
                return true;
            case MotionEvent.ACTION_UP:
                // now and old both hold the current translation; old is where the release
                // animation starts.
                float now = contentView.getTranslationX();
                float old = contentView.getTranslationX();
                float end = 0;
                boolean change = false;
                // The threshold is a sixth of the width with integer division: a 600 px width
                // gives 100, so a release at 120 px slides out and one at 80 px springs back.
                if (Math.abs(now) > getWidth() / 6) {
                    change = true;
                    end = rightSwipe ? getWidth() : -getWidth();
                }
                ValueAnimator mAnimator = ValueAnimator.ofFloat(old, end);
                mAnimator.setTarget(v);
                // The duration is half a millisecond per pixel travelled: from 150 to 600 it runs
                // 225 ms.
                mAnimator.setDuration((int) (Math.abs(end - old) / 2)).start();
                // Updates go to contentView, not to the touched view v.
                mAnimator.addUpdateListener(new TranslationXUpdateListener(this));
                if (change)
                    mAnimator.addListener(new SwipeEndListener(this));
                break;
            case MotionEvent.ACTION_MOVE:
                if (lockedDirection == 0) {
                    if (Math.abs(event.getRawX() - downX) > Math.abs(event.getRawY() - downY)) {
                        lockedDirection = 1;
                    } else {
                        lockedDirection = 2;
                    }
                }
                // downX moves to the current x after each applied step, so delta is the motion
                // since the last move, not since the down.
                float delta = event.getRawX() - downX;
                if (lockedDirection == 1) {
                    // Moves only if the view stays on its allowed side; with rightSwipe, a drag
                    // that would take translation to 0 or below is ignored and the event is left
                    // unconsumed.
                    if (rightSwipe && contentView.getTranslationX() + delta > 0 ||
                            !rightSwipe && contentView.getTranslationX() + delta < 0) {
                        contentView.setTranslationX(contentView.getTranslationX() + delta);
                        downX = event.getRawX();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view is stored before any touch can arrive, since onTouch and
        // TranslationXUpdateListener translate it.
        contentView = view;
        if (getArguments() != null && getArguments().getBoolean(KEY_IS_ITEM, false)) {
            rightSwipe = getArguments().getBoolean(KEY_IS_RIGHT, true);
            contentView.setOnTouchListener(this);
        }
    }


    /**
     * Called once a slide-out animation ends; empty here, while AnimFragment overrides it to
     * remove itself.
     */
    public void onSwipeFinished() {

    }
}
