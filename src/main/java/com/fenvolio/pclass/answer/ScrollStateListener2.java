/*
 * Pauses Glide image requests while the list is dragged or settling and resumes them when it comes
 * to rest, so images load only between scrolls.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

class ScrollStateListener2 extends RecyclerView.OnScrollListener {
    final ClassmateStuFragment owner;

    ScrollStateListener2(ClassmateStuFragment classmateStuFragment) {
        owner = classmateStuFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Glide gets one call when movement begins and another when it stops.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            // RecyclerView's only non-idle states are these two, so every framework scroll start
            // pauses requests.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                Glide.with(owner.getAppContext()).pauseRequests();
            }
        } else {
            Glide.with(owner.getAppContext()).resumeRequests();
        }
    }

    /**
     * Only passes to the superclass; nothing is done per scroll step.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
