package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.player.VideoCallback;

class PreviewStateListener
  implements VideoCallback
{
  final RecordPreviewActivity activity;
  final int recordId;
  
  PreviewStateListener(RecordPreviewActivity recordPreviewActivity, int recordId)
  {
    activity = recordPreviewActivity;
    this.recordId = recordId;
  }
  
  /**
   * Only positive durations count. With recordId -1 the duration is simply stored. Otherwise a
   * changed duration is stored and a RecordDurationThread is started once per change.
   */
  @Override
  public void onDuration(int value)
  {
    if (value > 0) {
      if (recordId != -1)
      {
        if (activity.duration != value)
        {
          activity.duration = value;
          new RecordDurationThread(this).start();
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
