package com.fenvolio.whiteboard.board;

import android.os.Handler;
import android.view.View;

import com.obvivan.tools.util.ButtonDelayUtil;
import com.fenvolio.whiteboard.WhiteboardDrawables;

/**
 * Toggles recording between paused and running. Each accepted click starts the fragment's busy
 * window and then posts DelayedPauseTask or DelayedResumeTask after a delay that depends on
 * whether board drawing is paused.
 */
class PlayPauseClickListener implements View.OnClickListener {
     final WhiteBoardFragment recordFragment;
     PlayPauseClickListener(WhiteBoardFragment whiteBoardFragment) {
      recordFragment = whiteBoardFragment;
  }

     @Override
  public void onClick(View v) {

              // The button is disabled even when the busy check below then rejects the click.
              ButtonDelayUtil.disableTemporarily(v);

              if (recordFragment.isBusy) {
                   return;
              }

             // The busy window blocks the other tool listeners until ClearBusyFlagTask clears
             // isBusy, so they cannot act while the recorder is switching.
             recordFragment.startBusyWindow();

               // Only a recording that is running and not paused gets paused. Every other state,
               // including no recording at all, takes the resume branch.
               if (recordFragment.videoRecorder.isRecording() && !recordFragment.videoRecorder.isPaused()){
                   // If drawing is paused, updateView is called and the recorder waits 2000 ms.
                   // Otherwise it waits only 100 ms. For example, a click with drawing active
                   // pauses the recorder about 0.1 s later.
                   int delayMs = 2000;
                    if (recordFragment.wbView.isDrawingPaused()) {
                           recordFragment.wbView.updateView();
                      } else {
                           delayMs = 100;
                      }

                    new Handler().postDelayed(new DelayedPauseTask(this), delayMs);
              } else {
                   int delayMs = 2000;
                    if (recordFragment.wbView.isDrawingPaused()) {
                           recordFragment.wbView.updateView();
                      } else {
                           delayMs = 100;
                      }
                    new Handler().postDelayed(new DelayedResumeTask(this), delayMs);

                   // The pause icon is set right away, before the delayed resume runs.
                   // onRecordPause later switches back to the record icon through
                   // ShowRecordIconTask.
                   recordFragment.wb_btn_record_v.setBackgroundResource(WhiteboardDrawables.wb_btn_selector_pause);
             }
       }
}
