package com.fenvolio.whiteboard.board;

import android.view.View;

import com.fenvolio.whiteboard.shape.PointAction;

/**
 * Handles a click on one PointAction in the selection panel by redrawing the board from that item
 * and closing the panel. Clicks are ignored while busy.
 */
class SelectItemClickListener implements View.OnClickListener {
    final PointAction item;
     final SelectionTagListener panelHolder;

  SelectItemClickListener(SelectionTagListener selectionTagListener, PointAction item) {

         panelHolder = selectionTagListener;
           this.item = item;
  }

     

     @Override
      public void onClick(View v) {

           // 在忙碌标志置位时忽略点击
          if (panelHolder.board.isBusy) {
                   return;
              }


               // The item captured at construction is passed to redrawFromPath, so each panel
               // entry has its own listener.
               panelHolder.board.wbView.redrawFromPath(item);
              panelHolder.board.imgView.removeAllViews();
          }
}
