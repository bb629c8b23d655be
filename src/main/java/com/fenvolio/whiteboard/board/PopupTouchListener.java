/*
 * Touch handler for the text layer that toggles the text input popup on each finger lift: a lift
 * hides a showing popup, otherwise opens one at the touch point.
 */
package com.fenvolio.whiteboard.board;

import android.view.MotionEvent;
import android.view.View;

import com.fenvolio.whiteboard.util.DimensionUtil;

class PopupTouchListener implements View.OnTouchListener {
    final WhiteBoardFragment board;

    PopupTouchListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (board.textInputPopup.isShowing()) {
                board.textInputPopup.hide();
            } else {
                int[] loc = new int[2];
                board.txtView.getLocationInWindow(loc);
                // The popup gets the touch point twice: as coordinates local to txtView, and as a
                // window position with x shifted by the view's window x and y by the status bar
                // height.
                board.textInputPopup.show(board.txtView, (int) event.getX(), (int) event.getY(), (int) event.getX() + loc[0], (int) event.getY() + DimensionUtil.getStatusBarHeight(board.getActivity().getApplicationContext()));
            }
        }
        // Returning true consumes every event, including the down and move events before the lift.
        return true;
    }
}
