/*
 * Moves CoursewareFragment's page list to a given page index, then reports that page, scrolls to
 * start and clicks the pen tool.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.LinearLayoutManager;

import com.fenvolio.pclass.listener.ValueCallback;

class PositionListener implements ValueCallback<Integer> {

    final CoursewareFragment fragment;

    PositionListener(CoursewareFragment coursewareFragment) {
        this.fragment = coursewareFragment;
    }

    @Override
    public void onValue(Integer num) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.fragment.pageRecycler.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(num.intValue(), 0);
        // Rebuilds the running offset from scratch, since the scroll listener only adds deltas to
        // it: page 3 with an item height of 800 gives 2400.
        this.fragment.currentOffset = num.intValue() * this.fragment.pageAdapter.getItemHeight();
        this.fragment.reportFirstPage(num.intValue());
        this.fragment.scrollToStart();
        this.fragment.penToolView.callOnClick();
    }
}
