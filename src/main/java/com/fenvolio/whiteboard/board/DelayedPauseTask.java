package com.fenvolio.whiteboard.board;

/**
 * A Runnable that PlayPauseClickListener posts with a 100 ms or 2000 ms delay. When it runs, it
 * pauses the fragment's video recorder.
 */
class DelayedPauseTask implements Runnable {
    final PlayPauseClickListener pathHolder;
    DelayedPauseTask(PlayPauseClickListener holder) {
          pathHolder = holder;
     }

     
     @Override
      public void run() {

                pathHolder.recordFragment.videoRecorder.pauseRecording();

                 }
}
