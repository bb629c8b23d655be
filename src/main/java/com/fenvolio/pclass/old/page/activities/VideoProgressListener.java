/*
 * Video callback that reacts only to progress of type 1, starting a new CoursewareSyncThread with
 * that progress value each time; other callbacks do nothing.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.player.VideoCallback;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

class VideoProgressListener
  implements VideoCallback
{
  final VideoActivity activity;
  final CoursewareBean bean;

  VideoProgressListener(VideoActivity videoActivity, CoursewareBean coursewareBean)
  {
    activity = videoActivity;
    bean = coursewareBean;
  }

  @Override
  public void onDuration(int value) {}

  @Override
  public void onPlayStateChanged(boolean playing) {}

  @Override
  public void onProgress(int type, int progress)
  {
    if (type == 1) {
      // One thread per qualifying callback, with no throttling here.
      new CoursewareSyncThread(this, progress).start();
    }
  }
}
