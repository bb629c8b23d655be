/*
 * Tracks scrolling of ClassmateFragment's list. The loaded flag is set while the list moves and
 * cleared 500 ms after it comes to rest, through ResetFlagRunnable. Every state change also
 * replaces subjectFilter with StringUtil.nextLetter().
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.obvivan.tools.util.StringUtil;

class ScrollStateListener extends RecyclerView.OnScrollListener {

    final ClassmateFragment fragment;

    ScrollStateListener(ClassmateFragment classmateFragment) {
        this.fragment = classmateFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        this.fragment.subjectFilter = StringUtil.nextLetter();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            new Handler().postDelayed(new ResetFlagRunnable(this), 500);
        } else {
            this.fragment.loaded = true;
        }
    }
}
