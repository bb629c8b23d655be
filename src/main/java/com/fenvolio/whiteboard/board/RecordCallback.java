package com.fenvolio.whiteboard.board;

import android.view.Surface;

import com.obvivan.tools.util.FileUtil2;
import com.fenvolio.videotapetest.recorder2.ScreenRecordController;

/**
 * Receives events from the screen recorder: it gives the board its record Surface, and it turns
 * pause, stop and per-second time callbacks into UI tasks. Each UI task goes through runOnUiThread
 * and is skipped when the fragment has no activity. onRecordTime also keeps the limits: 2400 s
 * ends the recording, a storage check runs every 180 s, and the recording is stopped as full 300 s
 * after a low-storage warning.
 */
class RecordCallback implements ScreenRecordController.Callback {
     /**
      * The last second handled. A value of -1, set by ShowTimeoutDialogTask, stops all further
      * time handling. Because it starts at 0, a first update of 0 seconds is ignored.
      */
     int progress = 0;
     /**
      * The second at which the low-storage warning was shown. A value of 0 means no warning has
      * been shown yet, and once it is set the 180 s storage check stops running.
      */
     int fiveMinMark = 0;
   final WhiteBoardFragment recordFragment;
  RecordCallback(WhiteBoardFragment recordFragment) {
          this.recordFragment = recordFragment;
  }

     
     @Override
      public void onSurfaceReady(final Surface surface) {
             // The board draws into this Surface, so what is drawn ends up in the recording.
             recordFragment.wbView.setRecordSurface(surface);
            }

     @Override
      public void onRecordPause() {

         // getActivity returns null once the fragment is detached, and callbacks may still arrive
         // then.
         if(recordFragment.getActivity() != null) {
             recordFragment.getActivity().runOnUiThread(new ShowRecordIconTask(this));
          }
       }

     

     @Override
      public void onRecordStop() {

         // The flag is cleared before the UI reset, and even when no activity is attached.
         recordFragment.isRecording = false;
           if(recordFragment.getActivity() != null) {
              recordFragment.getActivity().runOnUiThread(new ResetRecordUiTask(this));
           }
         }

     
     // 录制时长（秒）更新：刷新计时，并在超时、空间不足时提示
     @Override
      public void onRecordTime(final int seconds) {
              // Repeated reports of the same second are dropped, so each second updates the UI
              // only once.
              if (progress == seconds || progress == -1) {
                   return;
              }
             progress = seconds;
            // The value is stored in milliseconds for notifyPage. For example, 125 s becomes
            // 125000.
            recordFragment.recordedMillis = seconds * 1000;
              if(recordFragment.getActivity() != null) {
                 recordFragment.getActivity().runOnUiThread(new UpdateTimeTextTask(this, seconds));
              }

              // At 2400 s, which is 40 minutes, the timeout dialog stops the recording. This check
              // comes before the storage checks.
              if (progress >= 2400) {
                    if (recordFragment.getActivity() != null) {
                              recordFragment.getActivity().runOnUiThread(new ShowTimeoutDialogTask(this));
                         }

               } else if ((progress % 180) == 0 && fiveMinMark == 0) {
                   // This runs at 180, 360, 540 s and so on. If 200 MB or less is free, the
                   // warning is shown and fiveMinMark records the second, for example 540.
                   if (FileUtil2.getAvailableStorageMb() <= 200L) {
                        fiveMinMark = seconds;
                        if(recordFragment.getActivity() != null) {
                           recordFragment.getActivity().runOnUiThread(new ShowFiveMinWarningTask(this));
                          }
                   }
              } else if (fiveMinMark != 0 && (seconds - fiveMinMark) >= 300) {
                     // 300 s after the warning the recording is stopped as full. For a warning at
                     // 540 s, that happens at 840 s.
                     if(recordFragment.getActivity() != null) {
                       recordFragment.getActivity().runOnUiThread(new ShowRecordFullTask(this));
                      }
              }

               }
}
