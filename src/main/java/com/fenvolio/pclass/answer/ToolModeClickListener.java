/*
 * Switches the courseware board into eraser mode, with pendingEvent 2 and pen type 2. A tap while
 * already in that mode calls boardRecord.showLeft instead.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;

class ToolModeClickListener implements View.OnClickListener {
    final CoursewareFragment3 page;

    ToolModeClickListener(CoursewareFragment3 page) {
        this.page = page;
    }


    @Override
    public void onClick(View v) {
        if (page.pendingEvent == 2) {
            page.boardRecord.showLeft(v);
            return;
        }
        // If prepareBoard fails, the mode and the eraser button background stay unchanged.
        if (!page.prepareBoard()) {
            return;
        }
        page.pendingEvent = 2;
        page.eraseButton.setBackgroundResource(R.drawable.eraser_bgnd);
        page.boardView.setVisibility(View.VISIBLE);
        page.boardView.setPenType(2);
    }
}
