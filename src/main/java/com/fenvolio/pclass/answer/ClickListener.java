package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;

class ClickListener implements View.OnClickListener {

    final CoursewareFragment fragment;

    ClickListener(CoursewareFragment coursewareFragment) {
        this.fragment = coursewareFragment;
    }

    @Override
    public void onClick(View view) {
        // Acts only while the page list is idle (state 0); a tap during a scroll is ignored.
        if (this.fragment.scrollLockState == 0) {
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
