package com.fenvolio.whiteboard.board;

import com.fenvolio.whiteboard.popup.PenBoxPopup;

/**
 * Called when the text pen popup closes. It tints the imgTxt icon with the text color picked in
 * penTxtPopup.
 */
class UpdateColorFilterListener implements PenBoxPopup.PenBoxCallback {
    final WhiteBoardFragment recordFragment;
  UpdateColorFilterListener(WhiteBoardFragment recordFragment) {

           this.recordFragment = recordFragment;
  }
  
    
    @Override
      public void onPopupDismissed() {

                recordFragment.imgTxt.setColorFilter(recordFragment.penTxtPopup.getTextColor());

         }
}
