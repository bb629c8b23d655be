package com.fenvolio.whiteboard.board;

import android.view.View;

import com.obvivan.tools.util.ButtonDelayUtil;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.whiteboard.StringRes;

class RecordClickListener implements View.OnClickListener {
   final WhiteBoardFragment recordFragment;
  RecordClickListener(WhiteBoardFragment whiteBoardFragment) {

           recordFragment = whiteBoardFragment;
  }
     
     @Override
      public void onClick(View v) {

             // Editing is committed first, so pending edits are kept even when one of the early
             // returns below is taken.
             recordFragment.wbView.updateView();

                // The button stays disabled for 5 seconds, so repeated taps cannot start
                // overlapping recordings.
                ButtonDelayUtil.disableForSeconds(v, 5);

              if (recordFragment.isBusy) {
                   return;
              }

             // The busy window starts before the checks, so even a refused recording blocks the other
             // tools for a while.
             recordFragment.startBusyWindow();
              // With 200 MB or less free, recording is refused and only the dialog is shown.
              if (FileUtil2.getAvailableStorageMb() <= 200L) {
                    NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(recordFragment.getActivity());
                   builder.setMessage(StringRes.wb_cannot_save);
                   builder.setConfirmListener(new CancelSaveDialogListener(this));
                   builder.create().show();
                    return;
              }


              // A callback that reports no page stops the action. A null callback lets it
              // continue.
              if (recordFragment.actionCallback != null && !recordFragment.actionCallback.hasPage()) {
                   return;
              }
            recordFragment.checkRecordPermission();
         }
}
