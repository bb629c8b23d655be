package com.fenvolio.whiteboard.board;

import android.app.Dialog;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.whiteboard.StringRes;

/**
 * Stops the recording and shows the non-cancelable record-full dialog. Its confirm button, through
 * RecordFullDialogListener, passes the video to actionCallback.
 */
class ShowRecordFullTask implements Runnable {
    final RecordCallback recordCallback;

  ShowRecordFullTask(RecordCallback recordCallback) {
           this.recordCallback = recordCallback;
  }

     @Override
      public void run() {

            // The recorder is stopped before the dialog is shown, so nothing more is recorded
            // while the user reads it.
            recordCallback.recordFragment.videoRecorder.stopRecording();
            NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(recordCallback.recordFragment.getActivity());
                     builder.setMessage(StringRes.wb_record_already_full);
                     builder.setConfirmListener(new RecordFullDialogListener(this));
                Dialog dialog = builder.create();
                    // With cancelable set to false, back or an outside tap cannot close the
                    // dialog, so only the confirm button, which runs notifyPage, dismisses it.
                    dialog.setCancelable(false);
                     dialog.show();
                     return;
                 }
}
