/*
 * Handles the confirm button of the low-storage warning that ShowFiveMinWarningTask shows, by
 * cancelling the dialog so recording goes on.
 */
package com.fenvolio.whiteboard.board;

import android.content.DialogInterface;

class CancelFiveMinDialogListener implements DialogInterface.OnClickListener {
   final ShowFiveMinWarningTask fiveMinTask;

  CancelFiveMinDialogListener(ShowFiveMinWarningTask showFiveMinWarningTask) {
           fiveMinTask = showFiveMinWarningTask;
  }

     
     @Override
      public void onClick(final DialogInterface dialog, int which) {

                  dialog.cancel();

                 }
}
