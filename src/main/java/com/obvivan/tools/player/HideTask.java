/*
 * Hides the cover image; PlayerHandler posts it with a 500 ms delay when it handles the
 * hide-loading message.
 */
package com.obvivan.tools.player;

import android.view.View;

class HideTask implements Runnable {
    final PlayerHandler handler;
    HideTask(PlayerHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.fragment.coverImage.setVisibility(View.GONE);
    }
}
