/*
 * Pen button for StuInTestActivity: clears the tool highlights, marks option A, sets pen type 1,
 * shows the colour popup at the button and hides the touch area.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.R;

class StuInPenClickListener implements View.OnClickListener {

    final StuInTestActivity activity;


    StuInPenClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetBackgrounds();
        activity.optionA.setBackgroundResource(R.drawable.pen_selected);
        activity.penBoard.setPenType(1);

        activity.penColorPopup.showAt(view);
        activity.touchArea.setVisibility(View.GONE);
    }
}
