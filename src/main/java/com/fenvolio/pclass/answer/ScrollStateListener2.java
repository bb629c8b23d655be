package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

class ScrollStateListener2 extends RecyclerView.OnScrollListener {
    final ClassmateStuFragment owner;

    ScrollStateListener2(ClassmateStuFragment classmateStuFragment) {
        owner = classmateStuFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        super.onScrollStateChanged(recyclerView, i);
        // Glide gets one call when movement begins and another when it stops.
        if (i != RecyclerView.SCROLL_STATE_IDLE) {
            if (i == RecyclerView.SCROLL_STATE_DRAGGING || i == RecyclerView.SCROLL_STATE_SETTLING) {
                Glide.with(owner.getAppContext()).pauseRequests();
            }
        } else {
            Glide.with(owner.getAppContext()).resumeRequests();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
    }
}
