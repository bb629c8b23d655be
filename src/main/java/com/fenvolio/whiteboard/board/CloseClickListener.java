/*
 * Close button handler that finishes the hosting activity; while the board's busy flag is set the
 * tap is dropped.
 */
package com.fenvolio.whiteboard.board;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    CloseClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.isBusy) {
            return;
        }
        board.getActivity().finish();
    }
}
