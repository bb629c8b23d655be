/*
 * Re-enables the fragment's next button, the one ActionClickListener disables, unless the fragment
 * is detached or gone.
 */
package com.fenvolio.pclass.answer;

class EnableButtonRunnable implements Runnable {

    final AnswerMarkFragment fr;

    EnableButtonRunnable(AnswerMarkFragment fragment) {
        this.fr = fragment;
    }

    @Override
    public void run() {

        if (fr.isDetachedOrGone()) {
            return;
        }
        fr.nextButton.setEnabled(true);
    }
}
