/*
 * Keeps CoursewareFragment in step with its page list's scrolling. Each state change is recorded
 * and forwarded to the page adapter as its preload index. On idle the fragment reports its first
 * page and posts a scroll task with 10, and on drag the thumbnail strip is hidden. Each scroll
 * step adds dy to currentOffset and updates the selected thumbnail and the page counter.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvivan.tools.util.Logger;

class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    final CoursewareFragment fragment;

    RecyclerScrollListener(CoursewareFragment coursewareFragment) {
        this.fragment = coursewareFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Kept so ClickListener only resets the pen while the list is idle.
        this.fragment.scrollLockState = newState;
        if (this.fragment.getActivity() != null && this.fragment.pageAdapter != null) {
            this.fragment.pageAdapter.setPreloadIndex(newState);
            // Errors in the idle or drag handling are logged rather than thrown out of the scroll
            // callback.
            try {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    this.fragment.reportFirstPage(-1);
                    this.fragment.postScrollTask(10);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    this.fragment.thumbnailRecycler.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.logError("pdf 3:" + e);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (this.fragment.getActivity() != null && this.fragment.thumbnailAdapter != null) {
            int firstPosition = LinearLayoutManager.class.cast(this.fragment.pageRecycler.getLayoutManager()).findFirstVisibleItemPosition();
            this.fragment.currentOffset += dy;
            this.fragment.thumbnailAdapter.setSelectedPosition(firstPosition);
            // The counter is one-based: first visible position 0 in a 12-page document shows 1/12.
            this.fragment.pageNumberView.setText((firstPosition + 1) + "/" + this.fragment.pdfDocument.getPageCount());
        }
    }
}
