/*
 * Refreshes the PDF pages now on screen. It reads the first and last visible positions, asks the
 * fragment to refresh that range, then re-binds each visible holder.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.LinearLayoutManager;

import com.fenvolio.pclass.adapter.PdfPageAdapter;

class ItemVisibleUpdateRunnable implements Runnable {
        final CoursewareFragment fragment;

        ItemVisibleUpdateRunnable(CoursewareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // The runnable can run after the fragment has gone, so it stops when there is no
            // activity or the activity is finishing.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            int from = ((LinearLayoutManager)fragment.pageRecycler.getLayoutManager()).findFirstVisibleItemPosition();
            int to = ((LinearLayoutManager)fragment.pageRecycler.getLayoutManager()).findLastVisibleItemPosition();
            fragment.refreshPages(from, to);

            // A position with no bound holder returns null from findViewHolderForAdapterPosition
            // and is skipped.
            for (int i = from; i <= to; i ++) {
                PdfPageAdapter.PageViewHolder holder = (PdfPageAdapter.PageViewHolder)fragment.pageRecycler.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.setupPage(i);
                }
            }
        }
    }
