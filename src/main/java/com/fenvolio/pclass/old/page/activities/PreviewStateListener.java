package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.player.VideoCallback;

class PreviewStateListener
  implements VideoCallback
{
  final RecordPreviewActivity activity;
  final int startState;
  
  PreviewStateListener(RecordPreviewActivity recordPreviewActivity, int state)
  {
    activity = recordPreviewActivity;
    startState = state;
  }
  
  /**
   * Only positive durations count. With startState -1 the duration is simply stored. Otherwise a
   * changed duration is stored and a GroupStuCacheThread is started once per change.
   */
  @Override
  public void onDuration(int value)
  {
    if (value > 0) {
      if (startState != -1)
      {
        if (activity.duration != value)
        {
          activity.duration = value;
          new GroupStuCacheThread(this).start();
        }
      }
      else {
        activity.duration = value;
      }
    }
  }
  
  @Override
  public void onPlayStateChanged(boolean playing) {}
  
  @Override
  public void onProgress(int type, int progress) {}
}
