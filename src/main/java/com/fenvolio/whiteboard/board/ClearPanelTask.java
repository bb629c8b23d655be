package com.fenvolio.whiteboard.board;

/**
 * A Runnable that empties the fragment's imgView container when run, using the board reference
 * held by the given SelectionTagListener.
 */
class ClearPanelTask implements Runnable {
    final SelectionTagListener panelHolder;
   ClearPanelTask(final SelectionTagListener selectionTagListener) {

         panelHolder = selectionTagListener;
  }

     
     @Override
      public void run() {

                panelHolder.board.imgView.removeAllViews();

                 }
}
