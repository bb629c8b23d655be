/*
 * Touch listener for AnswerPreviewPopup that returns false for every event, so each touch goes on
 * to the view's normal handling.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

// 列表触摸监听
class ListTouchListener implements View.OnTouchListener {
    final AnswerPreviewPopup owner;

    ListTouchListener(AnswerPreviewPopup popup) {
        owner = popup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
