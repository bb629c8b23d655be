package com.fenvolio.whiteboard.board;

class ClearBusyFlagTask implements Runnable {
   final WhiteBoardFragment recordFragment;
  ClearBusyFlagTask(WhiteBoardFragment whiteBoardFragment) {

            recordFragment = whiteBoardFragment;
  }
  
     
     @Override
      public void run() {

                // Clearing the flag lets the click handlers that return early on isBusy
                // respond again.
                recordFragment.isBusy = false;

         }
}
