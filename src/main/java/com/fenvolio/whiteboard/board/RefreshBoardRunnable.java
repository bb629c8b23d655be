/*
 * Runnable that switches the board to page 1 when run, passing false as switchPage's second
 * argument.
 */
package com.fenvolio.whiteboard.board;

class RefreshBoardRunnable implements Runnable {
    final WhiteBoardFragment board;

    RefreshBoardRunnable(WhiteBoardFragment board) {
        this.board = board;
    }

    @Override
    public void run() {
        board.switchPage(1, false);
    }
}
