package com.fenvolio.whiteboard.board;

/**
 * Loads the image at filePath into the board when run.
 */
class LoadBrushRunnable implements Runnable {
    final WhiteBoardFragment board;
    final String filePath;

    LoadBrushRunnable(WhiteBoardFragment board, String filePath) {
        this.board = board;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        board.wbView.addImage(filePath);
    }
}
