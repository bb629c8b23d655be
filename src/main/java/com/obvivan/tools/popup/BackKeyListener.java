/*
 * Forwards a back-key press on the watched view to the TopPopup's backListener, on key-down only,
 * and returns false so the event still reaches normal handling.
 */
package com.obvivan.tools.popup;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    
    final TopPopup host;
    
    BackKeyListener(TopPopup host) {
        this.host = host;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (KeyEvent.ACTION_DOWN == event.getAction()
                && KeyEvent.KEYCODE_BACK == keyCode) {
            host.backListener.onBack();
        }
        return false;
    }

}
