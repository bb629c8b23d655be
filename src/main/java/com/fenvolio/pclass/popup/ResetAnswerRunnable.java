/*
 * Runs one second after a winner is taken: it hides the race animation and clears the popup's
 * answered flag.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class ResetAnswerRunnable implements Runnable {
    final RaceAnswerPopup owner;

    ResetAnswerRunnable(RaceAnswerPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.animation.setVisibility(View.GONE);
        this.owner.answered = false;
    }
}
