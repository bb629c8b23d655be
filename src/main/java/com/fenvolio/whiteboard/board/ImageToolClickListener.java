package com.fenvolio.whiteboard.board;

import android.view.View;
import android.widget.Toast;

import com.fenvolio.whiteboard.StringRes;

/**
 * Handles the image tool button by toggling the image source popup. It first refreshes the board
 * and clears any open selection panel, and it refuses to open the popup once the board cannot take
 * another image.
 */
class ImageToolClickListener implements View.OnClickListener {
   final WhiteBoardFragment recordFragment;
  ImageToolClickListener(WhiteBoardFragment recordFragment) {
              this.recordFragment = recordFragment;
  }
  
      @Override
      public void onClick(View v) {
            // 在忙碌标志置位时忽略点击
            if (recordFragment.isBusy) {
                return;
            }

             recordFragment.wbView.updateView();
            
           // An open selection panel is emptied so that it does not overlap the popup.
           if (recordFragment.imgView.getVisibility() == View.VISIBLE) {
                      recordFragment.imgView.removeAllViews();
            }

            // A second click while the popup is showing closes it, so the image limit is checked
            // only when opening.
            if (recordFragment.imgPop.isShowing()) {
                  recordFragment.imgPop.hide();
            } else {
            
                // When canAddImage is false, a wb_img_full toast is shown and the popup stays
                // closed, so no further image can be picked.
                if (!recordFragment.wbView.canAddImage()) {
                      Toast.makeText(recordFragment.getActivity(), StringRes.wb_img_full, Toast.LENGTH_SHORT).show();
                     return;
                }

               recordFragment.imgPop.show(recordFragment.btnImg);
            }
        }
}
