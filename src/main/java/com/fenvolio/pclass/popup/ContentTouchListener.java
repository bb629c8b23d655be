/*
 * Touch listener for ScorePopup that returns false for every event, leaving each touch to normal
 * handling.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

// 弹窗内容触摸监听
class ContentTouchListener implements View.OnTouchListener {
    final ScorePopup owner;

    ContentTouchListener(ScorePopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
