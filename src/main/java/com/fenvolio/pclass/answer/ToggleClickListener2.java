/*
 * Handles taps on the whiteboard tool. When state 1 is already active, a tap shows the pen picker
 * at the tapped view. Otherwise the tap tries to turn the whiteboard on and, if that succeeds,
 * switches to state 1.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvolio.pclass.R;

class ToggleClickListener2 implements View.OnClickListener {

    final CoursewareFragment fr;

    ToggleClickListener2(CoursewareFragment fragment) {
        this.fr = fragment;
    }

    @Override
    public void onClick(View view) {

        // Taps do nothing unless the page list is idle.
        if (fr.scrollLockState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        if (fr.activeEventState == 1) {
            fr.whiteboardPenPicker.showAt(view);
            return;
        }

        // If the toggle is refused, the state, the page list interception and the pages are all
        // left unchanged.
        if (!fr.tryToggleWhiteboard()) {
            return;
        }
        // Page list interception is turned off, and the visible pages are redrawn with 1, before
        // state 1 is recorded and the eraser background is set.
        fr.pageRecycler.setAllowIntercept(false);
        if (fr.pageAdapter != null) {
            fr.redrawVisiblePages(1);
        }

        fr.activeEventState = 1;
        fr.eraserToolView.setBackgroundResource(R.drawable.dw_board_eraser_selector);
    }
}
