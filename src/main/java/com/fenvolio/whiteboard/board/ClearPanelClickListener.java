/*
 * Handles a click on the selection panel by calling removeLastImage on the board view and then
 * emptying imgView. It does nothing while the fragment's isBusy flag is set.
 */
package com.fenvolio.whiteboard.board;

import android.view.View;

class ClearPanelClickListener implements View.OnClickListener {
    final SelectionTagListener panelHolder;

  ClearPanelClickListener(final SelectionTagListener selectionTagListener) {

          panelHolder = selectionTagListener;
  }

     
     @Override
      public void onClick(View v) {
          // 在忙碌标志置位时忽略点击
           if (panelHolder.board.isBusy) {
                   return;
              }

              // The image is removed before the panel is cleared, both in the same click.
              panelHolder.board.wbView.removeLastImage();
             panelHolder.board.imgView.removeAllViews();
         }
}
