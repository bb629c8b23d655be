/*
 * Click handler for the pen button: unless the board is busy, it selects trace type 1 and marks
 * the pen button pressed, and toggles the pen popup when the pen was already the active tool.
 */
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
        if (board.isBusy) {
            return;
        }
        // A second tap on the active brush toggles its settings popup
        if (board.wbView.getTraceType() == 1) {
            if (board.penPopup.isShowing()) {
                board.penPopup.hidePopup();
            } else {
                board.penPopup.showAt(board.btnPen);
            }
        }
        board.resetToolButtons();
        board.btnPen.setBackgroundResource(WhiteboardDrawables.whiteboard_btn_brushes_pressed);
        // The trace type is set only after the check above, so the first tap from another tool
        // only selects the pen and the popup opens on the next tap.
        board.wbView.setTraceType(1);
    }
}
