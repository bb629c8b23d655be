/*
 * Runnable that sets the given view enabled when run, so a caller can post it to re-enable that
 * view later.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class EnableViewRunnable  implements Runnable {
    final WhiteboardPageFragment fragment;
    final View view;

    EnableViewRunnable(WhiteboardPageFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
