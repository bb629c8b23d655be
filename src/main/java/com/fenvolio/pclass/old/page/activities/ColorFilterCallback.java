/*
 * When the pen colour popup closes, tints optionImage with the colour now held by penColorPopup,
 * so the option icon matches the current pen colour.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.whiteboard.popup.PenColorPopup;

class ColorFilterCallback implements PenColorPopup.DismissCallback {
    final StuInTestActivity activity;
    ColorFilterCallback(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        activity.optionImage.setColorFilter(activity.penColorPopup.getPenColor());
    }
}
