/*
 * Posted 500 ms after a redo tap; setting the shared undoRedoReady flag lets both undo and redo
 * accept taps again.
 */
package com.fenvolio.whiteboard.board;

class ReenableRedoRunnable implements Runnable {
    final ThrottledRedoClickListener listener;

    ReenableRedoRunnable(ThrottledRedoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.board.undoRedoReady = true;
    }
}
