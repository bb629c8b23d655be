/*
 * Restores the saved scroll position of the courseware page list. It runs only when the room state
 * is 0, the activity is alive, a nonzero offset was saved for this same courseware, and the page
 * height is known.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.LinearLayoutManager;

import com.fenvolio.pclass.adapter.PdfPageAdapter;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

class ScrollToPositionRunnable implements Runnable {
        final CoursewareFragment fragment;

        ScrollToPositionRunnable(CoursewareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            if (RoomStateHolder.RedisConfig.getInstance().getState() != 0) {
                return;
            }

            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            // lastPageIndex and lastCoursewareId are static, so they hold over from an earlier
            // instance; an offset saved for another courseware is ignored.
            if (CoursewareFragment.lastPageIndex == 0 || !fragment.coursewareId.equals(CoursewareFragment.lastCoursewareId)) {
                return;
            }

            PdfPageAdapter adapter = fragment.pageAdapter;
            // Page height 0 means pages are not laid out yet, and the division below would fail.
            if (adapter == null || adapter.getItemHeight() == 0) {
                return;
            }
            
            // Example: offset 2500 with page height 1000 gives page 2 and offset -500, so page 2
            // is scrolled up by 500 px.
            int pageIndex = CoursewareFragment.lastPageIndex / adapter.getItemHeight();
            int pageOffset = -CoursewareFragment.lastPageIndex % adapter.getItemHeight();
            ((LinearLayoutManager)fragment.pageRecycler.getLayoutManager()).scrollToPositionWithOffset(pageIndex, pageOffset);
            // currentOffset is set to the restored offset, and postScrollTask(200) is then called
            // with the restored position in place.
            fragment.currentOffset = CoursewareFragment.lastPageIndex;
            fragment.postScrollTask(200);
        }
    }
