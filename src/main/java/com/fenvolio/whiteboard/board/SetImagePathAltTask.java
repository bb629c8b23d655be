package com.fenvolio.whiteboard.board;

/**
 * A Runnable that adds the image at imagePath to the board view when run. Its body matches
 * SetImagePathTask.
 */
class SetImagePathAltTask implements Runnable {
     final WhiteBoardFragment recordFragment;
    final String imagePath;
   SetImagePathAltTask(WhiteBoardFragment whiteBoardFragment, String imagePath) {
          recordFragment = whiteBoardFragment;
           this.imagePath = imagePath;
      }

     
     @Override
      public void run() {
           recordFragment.wbView.addImage(imagePath);
          }
}
