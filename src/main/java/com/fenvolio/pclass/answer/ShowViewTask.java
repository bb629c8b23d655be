/*
 * Task that shows the fragment's back-button layout, unless the fragment is already detached or
 * gone.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowViewTask implements Runnable {

    final AnswerMarkFragment owner;

    ShowViewTask(AnswerMarkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.isDetachedOrGone()) {
            return;
        }
        this.owner.backButtonLayout.setVisibility(View.VISIBLE);
    }

}
