package com.fenvolio.whiteboard.board;

import android.view.View;

/**
 * Switches the UI into recording state and starts the recorder: it hides recordV, shows pause,
 * enables stop, and shows the timer reset to 00:00.
 */
class StartRecordingTask implements Runnable {
   final WhiteBoardFragment recordFragment;
  StartRecordingTask(WhiteBoardFragment whiteBoardFragment) {
         recordFragment = whiteBoardFragment;
  }

     @Override
      public void run() {

            recordFragment.recordV.setVisibility(View.GONE);
           recordFragment.showPauseButton();
              recordFragment.wb_btn_stop_record_v.setEnabled(true);
               // Recording starts after the stop button is enabled, and the timer text reads 00:00
               // until the first onRecordTime update.
               recordFragment.videoRecorder.startRecording();
         recordFragment.timeText.setText("00:00");
               recordFragment.timeRelative.setVisibility(View.VISIBLE);
          }
}
