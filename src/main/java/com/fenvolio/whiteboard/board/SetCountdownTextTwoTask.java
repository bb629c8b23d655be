package com.fenvolio.whiteboard.board;

/**
 * A Runnable that sets the fragment's recordTv text to "2" when run. It is used as one step of a
 * countdown on the UI thread.
 */
class SetCountdownTextTwoTask implements Runnable {
    final WhiteBoardFragment recordFragment;
   SetCountdownTextTwoTask(WhiteBoardFragment whiteBoardFragment) {

          recordFragment = whiteBoardFragment;
  }

     
     @Override
      public void run() {

                recordFragment.recordTv.setText(String.valueOf(2));

                 }
}
