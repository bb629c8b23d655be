/*
 * Treats a touch on the WebView as a tap and dismisses the popup when the finger moves less than
 * 10 px on both axes between down and up. For example, down at (100,200) and up at (105,207)
 * dismisses, while up at (100,215) does not.
 */
package com.fenvolio.pclass.popup;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {

    final HtmlPopup popup;
    float downX;
    float downY;

    TouchDismissListener(HtmlPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 如果滑动距离很短，触发dismiss
                if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
                    popup.popup.dismiss();
                }
                break;
        }
        // Always returns false so the WebView still scrolls and handles the touch.
        return false;
    }
}
