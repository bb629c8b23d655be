/*
 * Touch listener for RollCallPopup that returns false for every event, leaving each touch to the
 * view's normal handling.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

// 状态触摸监听
class StatusTouchListener implements View.OnTouchListener {
    final RollCallPopup owner;

    StatusTouchListener(RollCallPopup popup) {
        this.owner = popup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
