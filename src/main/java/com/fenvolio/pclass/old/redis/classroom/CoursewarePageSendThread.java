/*
 * Publishes, on its own thread, a page change for a courseware: the id, page number and scroll
 * ratio are packed by RedisMessage.getRmType12, serialized with Gson and sent to the channel of
 * the classroom id from LoginPrefs. Exceptions are logged under changeCoursewarePage and dropped.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class CoursewarePageSendThread extends Thread {
    final Context context;
    final String coursewareId;
    final int page;
    /**
     * Passed through unchanged; no range is checked here.
     */
    final float scrollRatio;

    CoursewarePageSendThread(Context context, String coursewareId, int page, float scrollRatio) {
        super();
        this.context = context;
        this.coursewareId = coursewareId;
        this.page = page;
        this.scrollRatio = scrollRatio;
    }

    @Override
    public void run() {
        try {
            RedisClient.holder.getInstance().publish
                    ("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs
                            .getClassroomId(context), new Gson().toJson(RedisMessage
                            .getRmType12(coursewareId, page, scrollRatio)));
        } catch (Exception e) {
            Logger.logError("changeCoursewarePage:" + e.toString());
        }
    }
}
