/*
 * Posted 500 ms after an undo tap; setting the shared undoRedoReady flag lets both undo and redo
 * accept taps again.
 */
package com.fenvolio.whiteboard.board;

class ReenableUndoRunnable implements Runnable {
    final ThrottledUndoClickListener listener;

    ReenableUndoRunnable(ThrottledUndoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.board.undoRedoReady = true;
    }
}
