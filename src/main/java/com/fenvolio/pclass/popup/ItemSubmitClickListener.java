/*
 * Submit handler for the subject picker. It takes the selected parameters from the adapter and,
 * only when there is at least one, cancels the dialog and hands the selection to the builder's
 * callback.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.fenvolio.pclass.adapter.GradeSubjectAdapter;

import java.util.HashMap;

class ItemSubmitClickListener implements View.OnClickListener {

    final SubjectPickerDialog.Builder builder;
    final GradeSubjectAdapter adapter;
    final SubjectPickerDialog dialog;

    ItemSubmitClickListener(SubjectPickerDialog.Builder builder, GradeSubjectAdapter adapter, SubjectPickerDialog dialog) {
        this.builder = builder;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> selection = adapter.getSelectedParams();
        // With nothing selected, the click is ignored and the dialog stays open.
        if (selection == null || selection.size() == 0) {
            return;
        }
        // The dialog is cancelled before the callback runs, so the callback sees it already
        // closing.
        dialog.cancel();
        builder.callback.onValue(selection);
    }
}
