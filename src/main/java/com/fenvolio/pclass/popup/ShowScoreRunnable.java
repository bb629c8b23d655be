/*
 * Deferred step that reveals ScoreClickListener2's score text, doing nothing if the owning popup
 * is null or already closed.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class ShowScoreRunnable implements Runnable {
    final ScoreClickListener2 owner;

    ShowScoreRunnable(ScoreClickListener2 outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        if (owner.outer.popup == null || !owner.outer.popup.isShowing()) {
            return;
        }
        owner.scoreText.setVisibility(View.VISIBLE);
    }
}
