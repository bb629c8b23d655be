package com.fenvolio.whiteboard.board;

import android.content.DialogInterface;

/**
 * Handles the confirm button of the record-full dialog by cancelling the dialog and reporting the
 * finished video's path and length to actionCallback.
 */
class RecordFullDialogListener implements DialogInterface.OnClickListener {
   final ShowRecordFullTask fullTask;

  RecordFullDialogListener(ShowRecordFullTask showRecordFullTask) {
           fullTask = showRecordFullTask;
  }

     @Override
      public void onClick(final DialogInterface dialog, int which) {

                dialog.cancel();
               // There is no callback to notify when actionCallback is null. recordedMillis holds
               // the last time set by onRecordTime.
               if (fullTask.recordCallback.recordFragment.actionCallback != null) {
                    fullTask.recordCallback.recordFragment.actionCallback.notifyPage(fullTask.recordCallback.recordFragment.videoPath, fullTask.recordCallback.recordFragment.recordedMillis);
                   }

               }
}
