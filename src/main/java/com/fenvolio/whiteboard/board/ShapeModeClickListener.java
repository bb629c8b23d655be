package com.fenvolio.whiteboard.board;

import android.view.View;

import com.fenvolio.whiteboard.popup.ShapePopup;

/**
 * Handles the shape tool button. If shape mode is already on, it toggles the shape popup, and in
 * every non-busy click it marks the shape button pressed and sets the board's trace type to the
 * shape last chosen in ShapePopup.
 */
class ShapeModeClickListener implements View.OnClickListener {
   final WhiteBoardFragment recordFragment;
  ShapeModeClickListener(WhiteBoardFragment whiteBoardFragment) {

           recordFragment = whiteBoardFragment;
  }
  
 
     @Override
      public void onClick(View v) {

              // Clicks are ignored while the busy flag set by startBusyWindow is up.
              if (recordFragment.isBusy) {
                   return;
              }



              // The popup opens only when shape mode was already on, so the first click switches
              // tools and a second click opens the shape list.
              if (recordFragment.wbView.isShapeMode()) {
                   if (recordFragment.shapePopup.isShowing()) {
                      recordFragment.shapePopup.hide();
                     } else {
                      recordFragment.shapePopup.show(recordFragment.btnShape);
                     }
              }

             // The other tool buttons are reset before this one is marked pressed, so only one
             // button shows as selected.
             recordFragment.resetToolButtons();

              // 设置工具选中状态
             recordFragment.setShapePressed();




              // 设置图形类型
             recordFragment.wbView.setTraceType(ShapePopup.getSelectedShape());








         }
}
