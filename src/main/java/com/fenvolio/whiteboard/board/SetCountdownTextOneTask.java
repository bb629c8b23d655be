package com.fenvolio.whiteboard.board;

/**
 * A Runnable that sets the fragment's recordTv to "1" when run. It is used as one step of a
 * countdown shown on the UI thread.
 */
class SetCountdownTextOneTask implements Runnable {
    final WhiteBoardFragment recordFragment;
   SetCountdownTextOneTask(WhiteBoardFragment whiteBoardFragment) {

          recordFragment = whiteBoardFragment;
  }

     
     @Override
      public void run() {

                recordFragment.recordTv.setText(String.valueOf(1));

                 }
}
