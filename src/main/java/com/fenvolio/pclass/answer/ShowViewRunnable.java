/*
 * Runnable that makes WbAnswerFragment's actionBar visible; it touches a view, so it must run on
 * the UI thread.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final WbAnswerFragment owner;

    ShowViewRunnable(WbAnswerFragment wbAnswerFragment) {
        owner = wbAnswerFragment;
    }

    public void run() {
        owner.actionBar.setVisibility(View.VISIBLE);
    }
}
