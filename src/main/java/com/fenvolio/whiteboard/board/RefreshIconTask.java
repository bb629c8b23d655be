package com.fenvolio.whiteboard.board;

/**
 * A Runnable that calls the fragment's toggleRedTime when run, so it can be posted to the UI
 * thread.
 */
class RefreshIconTask implements Runnable {
   final WhiteBoardFragment recordFragment;
   RefreshIconTask(WhiteBoardFragment whiteBoardFragment) {

          recordFragment = whiteBoardFragment;
  }

      @Override
      public void run() {

            recordFragment.toggleRedTime();
          }
}
