package com.fenvolio.whiteboard.board;

import com.fenvolio.whiteboard.WhiteboardDrawables;

/**
 * Runs on the UI thread when the recorder pauses. It switches the record button back to the record
 * icon and calls toggleRedTime.
 */
class ShowRecordIconTask implements Runnable {
    final RecordCallback recordCallback;
  ShowRecordIconTask(RecordCallback recordCallback) {

         this.recordCallback = recordCallback;
  }

     @Override
      public void run() {

           recordCallback.recordFragment.wb_btn_record_v.setBackgroundResource(WhiteboardDrawables.wb_btn_selector_record);
             recordCallback.recordFragment.toggleRedTime();
          }
}
