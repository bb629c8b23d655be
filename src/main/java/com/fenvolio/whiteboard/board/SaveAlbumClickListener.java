package com.fenvolio.whiteboard.board;

import android.view.View;
import android.widget.Toast;

import com.fenvolio.whiteboard.StringRes;

/**
 * Saves the board as an image through saveScreenshot and then shows a toast. Clicks are ignored
 * while isBusy is set.
 */
class SaveAlbumClickListener implements View.OnClickListener {
  final WhiteBoardFragment recordFragment;
  SaveAlbumClickListener(WhiteBoardFragment whiteBoardFragment) {
          recordFragment = whiteBoardFragment;
  }

     @Override
      public void onClick(View v) {

              if (recordFragment.isBusy) {
                  return;
             }
            // The view is refreshed before the screenshot so that the image holds the latest
            // drawing.
            recordFragment.wbView.updateView();

             // 将白板保存为图像
             recordFragment.saveScreenshot();
              // The toast text is the wb_save_in string followed by a fixed album name. The toast
              // is shown once saveScreenshot returns.
              Toast.makeText(
                       recordFragment.getActivity(),
                      recordFragment.getResources()
                               .getString(StringRes.wb_save_in) + "示例相册",
                               Toast.LENGTH_SHORT).show();
               }
}
