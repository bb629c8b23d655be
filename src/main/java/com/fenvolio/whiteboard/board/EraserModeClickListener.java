package com.fenvolio.whiteboard.board;

import android.view.View;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class EraserModeClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    EraserModeClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.isBusy) {
            return;
        }
        // A second tap on the active eraser toggles its settings popup
        if (board.wbView.getTraceType() == 2) {
            if (board.eraserPopup.isShowing()) {
                board.eraserPopup.hide();
            } else {
                board.eraserPopup.show(board.btnEraser);
            }
        }
        // A tap from another tool only selects the eraser.
        board.resetToolButtons();
        board.btnEraser.setBackgroundResource(WhiteboardDrawables.whiteboard_btn_eraser_pressed);
        board.wbView.setTraceType(2);
    }
}
