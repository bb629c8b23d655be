/*
 * Shows the test paper's back button when run, but only while suppressPush is still true.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowRefreshRunnable implements Runnable {

    final TestPaperFragment host;

    ShowRefreshRunnable(TestPaperFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.suppressPush) {
            host.backButton.setVisibility(View.VISIBLE);
        }
    }
}
