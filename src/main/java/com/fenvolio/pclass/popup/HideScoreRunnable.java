/*
 * Delayed reset after the score animation: it re-enables the score button and hides the score
 * views. It does nothing if the popup has closed.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class HideScoreRunnable implements Runnable {

    final ScoreClickListener2 holder;
    final int offset;

    HideScoreRunnable(ScoreClickListener2 holder, int offset) {
        this.holder = holder;
        this.offset = offset;
    }

    @Override
    public void run() {
        if (holder.outer.popup != null && holder.outer.popup.isShowing()) {
            holder.scoreButton.setEnabled(true);
            // Restores the start offset of the slide-in animation, 5 times the offset. For
            // example, an offset of 10 px gives 50 px, ready for the next click.
            holder.animView.setTranslationY(offset * 5);
            holder.scoreText.setVisibility(View.GONE);
            holder.animView.setVisibility(View.GONE);
        }
    }
}
