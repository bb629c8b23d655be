/*
 * Handles the yes choice of the clear dialog: it cancels the dialog first, then calls
 * clearAndRestore on the board view, reached through the clear button's listener.
 */
package com.fenvolio.whiteboard.board;

import android.content.DialogInterface;

class ClearConfirmYesListener implements DialogInterface.OnClickListener {
    final ClearButtonClickListener board;

    ClearConfirmYesListener(ClearButtonClickListener board) {
        this.board = board;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        board.board.wbView.clearAndRestore();
    }
}
