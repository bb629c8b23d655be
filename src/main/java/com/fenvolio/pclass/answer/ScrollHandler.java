/*
 * Realigns the courseware page list from the fragment's currentOffset, a pixel offset in which
 * each page is pageAdapter.getItemHeight() tall. Message 103 snaps the list to the page and
 * in-page offset that currentOffset implies. Message 102 does the same and then scrolls by
 * message.arg1 pixels. Any exception is caught and printed.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

class ScrollHandler extends Handler {
    final CoursewareFragment owner;

    ScrollHandler(CoursewareFragment owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);

        try {
            int position;
            int offset;
            if (message.what == 102) {
                // For example, offset 2500 with height 1000 gives position 2 and offset -500, so
                // page 2 sits 500 px above the top.
                position = this.owner.currentOffset / this.owner.pageAdapter.getItemHeight();
                offset = -this.owner.currentOffset % this.owner.pageAdapter.getItemHeight();
                ((LinearLayoutManager) this.owner.pageRecycler.getLayoutManager()).scrollToPositionWithOffset(position, offset);
                offset = message.arg1;
                this.owner.pageRecycler.scrollBy(0, offset);
            } else if (message.what == 103) {
                position = this.owner.currentOffset / this.owner.pageAdapter.getItemHeight();
                offset = -this.owner.currentOffset % this.owner.pageAdapter.getItemHeight();
                ((LinearLayoutManager) this.owner.pageRecycler.getLayoutManager()).scrollToPositionWithOffset(position, offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
