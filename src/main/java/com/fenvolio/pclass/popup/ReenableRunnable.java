package com.fenvolio.pclass.popup;

import android.view.View;

class ReenableRunnable implements Runnable {
    final FrameAnimationClickListener owner;

    ReenableRunnable(FrameAnimationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This runs 2 s after the click and does nothing if the popup has closed in the meantime.
        if (this.owner.owner.popup != null && this.owner.owner.popup.isShowing()) {
            this.owner.button.setEnabled(true);
            this.owner.container.setVisibility(View.GONE);
        }

    }
}
