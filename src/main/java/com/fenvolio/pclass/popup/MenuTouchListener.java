/*
 * Touch listener for StudentPickPopup that returns false for every event, leaving each touch to
 * the default handling.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

// 弹窗触摸监听
class MenuTouchListener implements View.OnTouchListener {
    final StudentPickPopup owner;

    MenuTouchListener(StudentPickPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
