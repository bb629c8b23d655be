package com.fenvolio.whiteboard.board;

/**
 * A Runnable posted by PlayPauseClickListener after a 100 or 2000 ms delay that resumes the
 * fragment's video recorder.
 */
class DelayedResumeTask implements Runnable {
    final PlayPauseClickListener pathHolder;
   DelayedResumeTask(PlayPauseClickListener holder) {
         pathHolder = holder;
  }

     
     @Override
      public void run() {

                pathHolder.recordFragment.videoRecorder.resumeRecording();

                 }
}
