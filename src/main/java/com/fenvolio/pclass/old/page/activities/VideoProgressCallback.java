/*
 * Media item for VideoActivity that saves playback state through RedisTasks, but only when a
 * courseware is set and LoginPrefs reports the user as synced. A seek starts a timed save of the
 * new position, and a stop starts an answer save for the courseware.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.player.MediaItem;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

class VideoProgressCallback extends MediaItem {
    final CoursewareBean courseware;
    final VideoActivity activity;

    VideoProgressCallback(VideoActivity activity, String display_name, String path, CoursewareBean itemData) {
        super(display_name, path);
        this.activity = activity;
        courseware = itemData;
    }

    @Override
    public void seekTo(long pos) {
        // The position is passed on unchanged, so seeking to 30000 saves 30000 under this
        // courseware id.
        if (courseware != null && LoginPrefs.isSynced(activity.getApplicationContext())) {
            RedisTasks.startTimedSave(activity.getApplicationContext(), courseware.getCoursewareId(), pos);
        }
    }

    @Override
    public void stop() {
        if (courseware != null && LoginPrefs.isSynced(activity.getApplicationContext())) {
            RedisTasks.startPtAnswerSave(activity.getApplicationContext(), courseware.getCoursewareId());
        }
    }
}
