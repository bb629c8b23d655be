package com.fenvolio.pclass.popup;

import android.view.View;

class ReenableRunnable implements Runnable {
    final FrameAnimationClickListener owner;

    ReenableRunnable(FrameAnimationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This runs 2 s after the click, also if the popup has closed in the meantime, so a popup
        // shown again has its button enabled and its overlay hidden.
        if (this.owner.owner.popup != null) {
            this.owner.button.setEnabled(true);
            this.owner.container.setVisibility(View.GONE);
        }

    }
}
