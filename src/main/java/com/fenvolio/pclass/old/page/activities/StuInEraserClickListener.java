/*
 * Eraser button for StuInTestActivity: clears the tool highlights, marks option B, sets pen type
 * 2, shows the eraser popup below the button and hides the touch area.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.R;

class StuInEraserClickListener implements View.OnClickListener {

    final StuInTestActivity activity;


    StuInEraserClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetBackgrounds();
        activity.optionB.setBackgroundResource(R.drawable.eraser_selected);
        activity.penBoard.setPenType(2);

        activity.eraserPopup.showBelow(view);
        activity.touchArea.setVisibility(View.GONE);
    }
}
