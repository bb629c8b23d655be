/*
 * Touch interceptor for VoteOptionsPopup's window; returning false for every event lets the
 * PopupWindow handle touches itself.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

// 弹窗触摸监听
class PopupTouchListener implements View.OnTouchListener {
    final VoteOptionsPopup owner;

    PopupTouchListener(VoteOptionsPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
