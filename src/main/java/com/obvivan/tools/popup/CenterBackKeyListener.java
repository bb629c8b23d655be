/*
 * Forwards a Back key press (ACTION_DOWN only) to the owning CenterPopup's backListener, and
 * returns false so the key event still continues normal dispatch.
 */
package com.obvivan.tools.popup;

import android.view.KeyEvent;
import android.view.View;

class CenterBackKeyListener implements View.OnKeyListener {
    final CenterPopup owner;

    CenterBackKeyListener(CenterPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // No null check is needed here only because CenterPopup attaches this listener
                // just when backListener is non-null at build time.
                owner.backListener.onBack();
            }
        }
        return false;
    }
}
