package com.fenvolio.whiteboard.board;

import android.view.View;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class BrushModeClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    BrushModeClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.isTimerStarted) {
            return;
        }
        // A second tap on the active brush toggles its settings popup
        if (board.whiteBoard.getTraceType() == 1) {
            if (board.penSettings.isShowing()) {
                board.penSettings.dismiss();
            } else {
                board.penSettings.show(board.penButton);
            }
        }
        // Reset and highlight run on every tap, so a tap from another tool only selects the brush
        // and never opens the popup.
        board.resetToolButtons();
        board.penButton.setBackgroundResource(WhiteboardDrawables.whiteboard_btn_brushes_pressed);
        board.whiteBoard.setTraceType(1);
    }
}
