/*
 * Text-box button for StuInTestActivity: clears the tool highlights, marks option C, shows the
 * text-box popup at the button and makes the touch area visible, leaving the pen type unchanged.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.R;

class StuInHighlightClickListener implements View.OnClickListener {

    final StuInTestActivity activity;

    StuInHighlightClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetBackgrounds();
        activity.optionC.setBackgroundResource(R.drawable.highlight_selected);

        activity.textBoxPopup.showAsTextBox(view);
        activity.touchArea.setVisibility(View.VISIBLE);
    }
}
