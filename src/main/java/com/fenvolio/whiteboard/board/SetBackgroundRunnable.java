/*
 * Runnable that passes its stored bitmap path to the board view's setBrBitmap when run; the path
 * is fixed at construction.
 */
package com.fenvolio.whiteboard.board;

class SetBackgroundRunnable implements Runnable {
    final WhiteBoardFragment board;
    final String bitmapPath;

    SetBackgroundRunnable(WhiteBoardFragment board, String bitmapPath) {
        this.board = board;
        this.bitmapPath = bitmapPath;
    }

    @Override
    public void run() {
        board.wbView.setBrBitmap(bitmapPath);
    }
}
