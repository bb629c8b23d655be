package com.fenvolio.whiteboard.board;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.whiteboard.StringRes;

/**
 * Shows the low-storage warning that RecordCallback queues on the UI thread when 200 MB or less is
 * free. Its confirm button only closes it, and recording continues.
 */
class ShowFiveMinWarningTask implements Runnable {
   final RecordCallback recordCallback;
  ShowFiveMinWarningTask(RecordCallback recordCallback) {
          this.recordCallback = recordCallback;
  }

     @Override
      public void run() {
            // The dialog uses the fragment's activity, which RecordCallback checked for null
            // before it posted this task.
            NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(recordCallback.recordFragment.getActivity());
                  builder.setMessage(StringRes.wb_record_only_has_5m);
                  builder.setConfirmListener(new CancelFiveMinDialogListener(this));
                  builder.create().show();
                  return;
              }
}
