/*
 * Handles the confirm button of the not-enough-storage dialog from RecordClickListener. It only
 * cancels the dialog, so no recording starts.
 */
package com.fenvolio.whiteboard.board;

import android.content.DialogInterface;

class CancelSaveDialogListener implements DialogInterface.OnClickListener {
   final RecordClickListener recordListener;
   CancelSaveDialogListener(RecordClickListener recordClickListener) {

           recordListener = recordClickListener;
  }

     
     @Override
      public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

                 }
}
