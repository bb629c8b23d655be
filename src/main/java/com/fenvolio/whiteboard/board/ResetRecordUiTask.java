package com.fenvolio.whiteboard.board;

import android.view.View;

import com.obvivan.tools.util.ButtonDelayUtil;

/**
 * Runs on the UI thread after the recorder stops. It restores the record button, disables stop and
 * hides the timer row.
 */
class ResetRecordUiTask implements Runnable {
    final RecordCallback recordCallback;
  ResetRecordUiTask(RecordCallback recordCallback) {

         this.recordCallback = recordCallback;
  }

     @Override
      public void run() {

           recordCallback.recordFragment.showRecordButton();
           // The record button stays disabled for 5 seconds after a stop, so a new recording
           // cannot start right away.
           ButtonDelayUtil.disableForSeconds(recordCallback.recordFragment.wb_btn_record_v, 5);
            recordCallback.recordFragment.wb_btn_stop_record_v.setEnabled(false);
           recordCallback.recordFragment.timeRelative.setVisibility(View.GONE);
          }
}
