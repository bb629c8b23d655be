/*
 * The whiteboard switch for CoursewareFragment. In state 2, it shows the recorder's left panel.
 * Otherwise, if tryToggleWhiteboard succeeds, it stops the page list from intercepting touches and
 * redraws the visible pages with 2 when an adapter exists. It then enters state 2 and shows the
 * pressed eraser background. A failed toggle changes nothing.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.fenvolio.pclass.R;

class SwitchClickListener implements View.OnClickListener {
    final CoursewareFragment owner;

    SwitchClickListener(CoursewareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the page list is not idle.
        if (this.owner.scrollLockState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (this.owner.activeEventState == 2) {
            this.owner.whiteboardRecorder.showLeft(view);
        } else if (this.owner.tryToggleWhiteboard()) {
            this.owner.pageRecycler.setAllowIntercept(false);
            if (this.owner.pageAdapter != null) {
                this.owner.redrawVisiblePages(2);
            }
            this.owner.activeEventState = 2;
            this.owner.colorToolView.setBackgroundResource(R.drawable.whiteboard_btn_eraser_pressed);
        }
    }
}
