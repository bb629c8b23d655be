/*
 * Sets how many grid spans each courseware item takes. An item whose next item has the same
 * courseware type and upload source takes one span. Any other item takes whatever the adapter's
 * getSpanSize returns for spanCount.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.GridLayoutManager;

class PageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final CoursewareFragment2 owner;
    final int spanCount;

    PageSpanSizeLookup(CoursewareFragment2 owner, int spanCount) {
        this.owner = owner;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        int type = owner.adapter.getCoursewareTypeAt(position);
        if ((
                type == owner.adapter.getCoursewareTypeAt(position + 1))
                && owner.adapter.getUploadSourceAt(position) ==
                owner.adapter.getUploadSourceAt(position + 1)) {
            return 1;
        }

        return owner.adapter.getSpanSize(spanCount, position);
    }
}
