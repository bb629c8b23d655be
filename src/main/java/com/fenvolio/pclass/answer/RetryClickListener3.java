/*
 * Click handler that disables the submit button before calling pushStudentState(true), so the
 * button cannot be pressed again in the meantime.
 */
package com.fenvolio.pclass.answer;

class RetryClickListener3 implements android.view.View.OnClickListener {
    final WbAnswerFragment2 fragment;
    RetryClickListener3(WbAnswerFragment2 fragment) { this.fragment = fragment; }

    @Override
    public void onClick(android.view.View v) {
        this.fragment.submitButton.setEnabled(false);
        this.fragment.pushStudentState(true);
    }
}
