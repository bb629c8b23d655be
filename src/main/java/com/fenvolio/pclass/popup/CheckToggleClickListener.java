/*
 * Click handler that flips a check box, so tapping the view it is attached to toggles the box just
 * as tapping the box would.
 */
package com.fenvolio.pclass.popup;

import android.view.View;
import android.widget.CheckBox;

class CheckToggleClickListener implements View.OnClickListener {
    final CheckBox checkBox;
    final CourseChooseDialog.Builder holder;

    CheckToggleClickListener(CourseChooseDialog.Builder holder, CheckBox checkBox) {
        this.holder = holder;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
