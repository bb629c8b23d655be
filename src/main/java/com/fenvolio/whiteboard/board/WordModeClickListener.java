/*
 * Click handler for the text button: unless busy, it shows the text layer and marks the text
 * button pressed.
 */
package com.fenvolio.whiteboard.board;

import android.view.View;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class WordModeClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    WordModeClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.isBusy) {
            return;
        }
        // A visible text layer means text mode is already on, so this tap also toggles the text
        // pen popup.
        if (board.txtView.getVisibility() == View.VISIBLE) {
            if (board.penTxtPopup.isShowing()) {
                board.penTxtPopup.hidePopup();
            } else {
                board.penTxtPopup.showAt(board.btnTxt);
            }
        }
        // No trace type is set here; text mode is tested through txtView's visibility instead.
        board.resetToolButtons();
        board.txtView.setVisibility(View.VISIBLE);
        board.btnTxt.setBackgroundResource(WhiteboardDrawables.whiteboard_btn_word_pressed);
    }
}
