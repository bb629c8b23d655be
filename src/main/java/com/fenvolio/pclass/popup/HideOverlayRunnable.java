package com.fenvolio.pclass.popup;

import android.view.View;

class HideOverlayRunnable implements Runnable {
    final ReplyClickListener owner;

    HideOverlayRunnable(ReplyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs also if the popup closed during the 2 s delay, so a popup shown again starts reset.
        if (this.owner.owner.popup != null) {
            this.owner.button.setEnabled(true);
            this.owner.container.setVisibility(View.GONE);
        }

    }
}
