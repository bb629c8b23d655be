/*
 * Click handler on CoursewareFragment that resets the page view's pen state. It lets the page
 * recycler intercept touches again, clears the page adapter's pen state when an adapter exists,
 * refreshes the tool highlights, zeroes activeEventState and restores the normal pen icon.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolio.pclass.R;

class ClickListener implements View.OnClickListener {

    final CoursewareFragment fragment;

    ClickListener(CoursewareFragment coursewareFragment) {
        this.fragment = coursewareFragment;
    }

    @Override
    public void onClick(View view) {
        // Acts only while the page list is idle; a tap during a scroll is ignored.
        if (this.fragment.scrollLockState == RecyclerView.SCROLL_STATE_IDLE) {
            this.fragment.pageRecycler.setAllowIntercept(true);
            if (this.fragment.pageAdapter != null) {
                this.fragment.pageAdapter.resetPenState();
            }
            this.fragment.highlightToolViews();
            this.fragment.activeEventState = 0;
            this.fragment.penToolView.setBackgroundResource(R.drawable.pen_normal);
        }
    }
}
