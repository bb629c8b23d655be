/*
 * Runnable that shows the fragment's total student count, as a decimal string, in the
 * unanswered-count text.
 */
package com.fenvolio.pclass.answer;

class CounterUpdateTask implements Runnable {
    final AnswerMapCallback owner;

    CounterUpdateTask(AnswerMapCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.unansweredCountText.setText(String.valueOf(owner.fragment.totalStudents));
    }
}
