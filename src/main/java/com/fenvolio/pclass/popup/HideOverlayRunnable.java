package com.fenvolio.pclass.popup;

import android.view.View;

class HideOverlayRunnable implements Runnable {
    final ReplyClickListener owner;

    HideOverlayRunnable(ReplyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skipped if the popup closed during the 2 s delay.
        if (this.owner.owner.popup != null && this.owner.owner.popup.isShowing()) {
            this.owner.button.setEnabled(true);
            this.owner.container.setVisibility(View.GONE);
        }

    }
}
