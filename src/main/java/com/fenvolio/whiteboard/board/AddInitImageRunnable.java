/*
 * Runnable that passes its stored file path to the board view's addImage each time it runs; the
 * path and board are fixed at construction.
 */
package com.fenvolio.whiteboard.board;

class AddInitImageRunnable implements Runnable {
    final WhiteBoardFragment board;
    final String filePath;

    AddInitImageRunnable(WhiteBoardFragment board, String filePath) {
        this.board = board;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        board.wbView.addImage(filePath);
    }
}
