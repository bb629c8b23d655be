/*
 * A Runnable that empties the fragment's imgView container when it runs, reaching it through the
 * SelectionTagListener's board reference.
 */
package com.fenvolio.whiteboard.board;

class ClearPanelLaterTask implements Runnable {
    final SelectionTagListener panelHolder;
  ClearPanelLaterTask(SelectionTagListener selectionTagListener) {

          panelHolder = selectionTagListener;
  }

     
     @Override
      public void run() {

                panelHolder.board.imgView.removeAllViews();

                }
}
