/*
 * Publishes, on its own thread, the JSON form of RedisMessage.getRmType11 for the given course id
 * to the channel of the classroom id stored in LoginPrefs. Failures are logged under enterCourse
 * and not rethrown.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class CourseEnterSendThread extends Thread {
    final Context context;
    final String courseId;

    CourseEnterSendThread(Context context, String courseId) {
        super();
        this.context = context;
        this.courseId = courseId;
    }

    @Override
    public void run() {
        try {
            // The context is only used to read the classroom id.
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType11(courseId)));
        } catch (Exception e) {
            Logger.logError("enterCourse:" + e.toString());
        }
    }
}
