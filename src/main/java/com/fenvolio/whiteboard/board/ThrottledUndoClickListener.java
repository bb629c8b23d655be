package com.fenvolio.whiteboard.board;

import android.os.Handler;
import android.view.View;

class ThrottledUndoClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    ThrottledUndoClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.isBusy) {
            return;
        }
        // undoRedoReady is shared with redo, so one undo also blocks redo for the same 500 ms.
        if (!board.undoRedoReady) {
            return;
        }
        // Ignore further taps until re-enabled after 500 ms
        board.undoRedoReady = false;
        new Handler().postDelayed(new ReenableUndoRunnable(this), 500);
        board.wbView.undo();
    }
}
