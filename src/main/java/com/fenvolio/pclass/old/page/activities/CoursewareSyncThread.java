/*
 * Logs a courseware duration on its own thread, passing the owner's courseware id and the seconds
 * value given at construction to ActionLogger.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.session.ActionLogger;

class CoursewareSyncThread extends Thread {
  final VideoProgressListener owner;
  final int seconds;

  CoursewareSyncThread(VideoProgressListener listener, int value) {
    owner = listener;
    seconds = value;
  }

  @Override
  public void run() {
    ActionLogger.INSTANCE.logDuration(this.owner.activity.getApplicationContext(), this.owner.bean.getCoursewareId(), this.seconds);
  }
}
