/*
 * Forwards a Back key press (ACTION_DOWN only) to the owning ProgressPopup's backListener,
 * returning false so normal key dispatch continues afterwards.
 */
package com.obvivan.tools.popup;

import android.view.KeyEvent;
import android.view.View;

class ProgressBackKeyListener implements View.OnKeyListener {
    final ProgressPopup owner;

    ProgressBackKeyListener(ProgressPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                owner.backListener.onBack();
            }
        }
        return false;
    }
}
