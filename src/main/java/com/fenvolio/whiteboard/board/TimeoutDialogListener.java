package com.fenvolio.whiteboard.board;

import android.content.DialogInterface;

/**
 * Handles the confirm button of the timeout dialog by cancelling it and passing videoPath and
 * recordedMillis to actionCallback's notifyPage.
 */
class TimeoutDialogListener implements DialogInterface.OnClickListener {
   final ShowTimeoutDialogTask timeoutTask;

  TimeoutDialogListener(ShowTimeoutDialogTask showTimeoutDialogTask) {
           timeoutTask = showTimeoutDialogTask;
  }

     
     @Override
      public void onClick(final DialogInterface dialog, int which) {

           dialog.cancel();
          // When actionCallback is null, only the dialog closes. recordedMillis is the last second
          // reported before progress was set to -1, times 1000.
          if (timeoutTask.recordCallback.recordFragment.actionCallback != null) {
                timeoutTask.recordCallback.recordFragment.actionCallback.notifyPage(timeoutTask.recordCallback.recordFragment.videoPath, timeoutTask.recordCallback.recordFragment.recordedMillis);
              }
         }
}
