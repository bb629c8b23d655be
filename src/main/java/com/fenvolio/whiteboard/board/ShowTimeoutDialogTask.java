package com.fenvolio.whiteboard.board;

import android.app.Dialog;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.whiteboard.StringRes;

/**
 * Ends a recording that reached 2400 s. It stops the recorder, stops later time updates and shows
 * a non-cancelable dialog whose confirm button hands the video to actionCallback through
 * TimeoutDialogListener.
 */
class ShowTimeoutDialogTask implements Runnable {
    final RecordCallback recordCallback;
   ShowTimeoutDialogTask(RecordCallback recordCallback) {
          this.recordCallback = recordCallback;
  }

     @Override
      public void run() {

           // Stopping comes first, so the recording ends at the limit and not when the user
           // confirms.
           recordCallback.recordFragment.videoRecorder.stopRecording();
           // A value of -1 makes RecordCallback.onRecordTime ignore every later time update.
           recordCallback.progress = -1;
           NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(recordCallback.recordFragment.getActivity());
                   builder.setMessage(StringRes.wb_record_already_out_time);
                   builder.setConfirmListener(new TimeoutDialogListener(this));
              Dialog dialog = builder.create();
                 // As the dialog cannot be cancelled, confirming is the only way to close it, so
                 // notifyPage always runs when it closes.
                 dialog.setCancelable(false);
                    dialog.show();
              return;
         }
}
