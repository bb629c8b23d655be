package com.fenvolio.whiteboard.board;

import com.fenvolio.whiteboard.DimenRes;
import com.fenvolio.whiteboard.popup.PenBoxPopup;

/**
 * Called when the pen popup closes. It tints the pen icon with the chosen color and applies that
 * color, width and alpha to the board paint.
 */
class UpdatePenColorListener implements PenBoxPopup.PenBoxCallback {
    final WhiteBoardFragment recordFragment;
  UpdatePenColorListener(WhiteBoardFragment recordFragment) {

          this.recordFragment = recordFragment;
  }

     

     @Override
      public void onPopupDismissed() {


                recordFragment.imgP.setColorFilter(recordFragment.penPopup.getPenColor());
                // The width is the size value times the pixel size of the pain_size_1dp dimension,
                // and the alpha is scaled by 255 and truncated. For example, 0.5 gives (int)
                // 127.5, which is 127.
                recordFragment.wbView.setPaint(recordFragment.penPopup.getPenColor(),
                         recordFragment.penPopup.getSizeValue() * recordFragment.getResources().getDimension(DimenRes.pain_size_1dp),
                         (int) (recordFragment.penPopup.getAlphaValue() * 255.0F));

               }
}
