/*
 * Switches the courseware board into pen mode, with pendingEvent 1 and pen type 1. A tap while
 * already in pen mode opens the colour picker instead.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;

class PenModeClickListener implements View.OnClickListener {

    final CoursewareFragment3 page;

    PenModeClickListener(CoursewareFragment3 page) {
        this.page = page;
    }


    @Override
    public void onClick(View v) {
        if (page.pendingEvent == 1) {
            page.colorPicker.showAt(v);
            return;
        }
        // If prepareBoard fails, the mode and the button background stay unchanged.
        if (!page.prepareBoard()) {
            return;
        }
        page.pendingEvent = 1;
        page.penButton.setBackgroundResource(R.drawable.pen_bgnd);
        page.boardView.setVisibility(View.VISIBLE);
        page.boardView.setPenType(1);
    }
}
