/*
 * Confirm handler for the course choice dialog. It closes the dialog, then reports the course id,
 * the shown course name, the typed message and the checkbox state to the builder's listener.
 */
package com.fenvolio.pclass.popup;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

class ConfirmClickListener implements View.OnClickListener {
    final CourseChooseDialog.Builder builder;
    final TextView courseNameView;
    final CheckBox checkBox;
    final EditText inputView;
    final CourseChooseDialog dialog;

    ConfirmClickListener(CourseChooseDialog.Builder b, CourseChooseDialog d, TextView nameView, EditText input, CheckBox checkBox) {
        this.builder = b;
        this.dialog = d;
        this.courseNameView = nameView;
        this.inputView = input;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        // With no listener set, confirming still closes the dialog and the choice is dropped.
        if (this.builder.listener != null) {
            this.builder.listener.onChoose(this.builder.courseId, this.courseNameView.getText().toString(), this.inputView.getText().toString(), this.checkBox.isChecked());
        }
    }
}
