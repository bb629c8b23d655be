/*
 * ReloadClickListener posts this to run ten seconds later; it shows the back button again only if
 * suppressPush is still true at that moment.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowRefreshDelayedRunnable implements Runnable {

    final ReloadClickListener host;

    ShowRefreshDelayedRunnable(ReloadClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.host.suppressPush) {
            host.host.backButton.setVisibility(View.VISIBLE);
        }
    }
}
