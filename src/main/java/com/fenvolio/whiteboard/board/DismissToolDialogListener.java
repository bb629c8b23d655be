package com.fenvolio.whiteboard.board;

import android.content.DialogInterface;

/**
 * A dialog button handler that only cancels its dialog. It keeps the ClearButtonClickListener
 * passed to its constructor.
 */
class DismissToolDialogListener implements DialogInterface.OnClickListener {
    final ClearButtonClickListener toolDialogHost;
  DismissToolDialogListener(ClearButtonClickListener clearButtonClickListener) {

         toolDialogHost = clearButtonClickListener;
  }

     
     @Override
      public void onClick(DialogInterface dialog, int which) {

             dialog.cancel();

              }
}
