/*
 * Redo handler throttled to one redo per 500 ms through the board's undoRedoReady flag, which undo
 * shares, so a redo also blocks undo for that time.
 */
package com.fenvolio.whiteboard.board;

import android.os.Handler;
import android.view.View;

class ThrottledRedoClickListener implements View.OnClickListener {
    final WhiteBoardFragment board;

    ThrottledRedoClickListener(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.isBusy) {
            return;
        }
        if (!board.undoRedoReady) {
            return;
        }
        // Ignore further taps until re-enabled after 500 ms
        board.undoRedoReady = false;
        new Handler().postDelayed(new ReenableRedoRunnable(this), 500);
        board.wbView.redo();
    }
}
