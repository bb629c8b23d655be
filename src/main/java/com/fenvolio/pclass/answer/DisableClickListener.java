/*
 * Disables the fragment's submit button, then pushes the student state with false.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class DisableClickListener implements View.OnClickListener {
    final WbAnswerFragment2 fragment;

    DisableClickListener(WbAnswerFragment2 wbAnswerFragment2) {
        this.fragment = wbAnswerFragment2;
    }

    @Override
    public void onClick(View view) {
        this.fragment.submitButton.setEnabled(false);
        this.fragment.pushStudentState(false);
    }
}
