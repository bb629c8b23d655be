package com.fenvolio.whiteboard.board;

/**
 * A Runnable that carries an image path and adds it to the board view with addImage when run, so
 * the add can be posted to another thread.
 */
class SetImagePathTask implements Runnable {
   final WhiteBoardFragment recordFragment;
     final String imagePath;
   SetImagePathTask(WhiteBoardFragment whiteBoardFragment, String imagePath) {
             recordFragment = whiteBoardFragment;
           this.imagePath = imagePath;
      }

     
     @Override
      public void run() {

                recordFragment.wbView.addImage(imagePath);

            }
}
