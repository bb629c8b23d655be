/*
 * Main-thread half of the courseware launch that StuMessageListener schedules one second after a
 * type 25 message. It claims the shared launched flag; if CoursewareLaunchThread claimed it first
 * nothing happens, otherwise it opens VideoActivity with the courseware and posts a StuOrderEvent
 * with code 1.
 */
package com.fenvolio.pclass.old.redis.listener;

import android.content.Intent;

import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.page.activities.VideoActivity;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.old.redis.newbeans.StuOrderEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

class CoursewareLaunchTask implements Runnable {
    final StuMessageListener listener;
    final CoursewareBean courseware;
    final RedisMessage message;
    final AtomicBoolean launched;

    CoursewareLaunchTask(StuMessageListener listener, CoursewareBean courseware, RedisMessage message, AtomicBoolean launched) {
        this.listener = listener;
        this.courseware = courseware;
        this.message = message;
        this.launched = launched;
    }

    @Override
    public void run() {
        if (!launched.compareAndSet(false, true)) {
            return;
        }
        Intent intent = new Intent(listener.context, VideoActivity.class);
        // NEW_TASK lets the listener's context start an activity even when it is not an Activity;
        // CLEAR_TOP closes activities above an existing player in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("courseware", courseware);
        listener.context.startActivity(intent);
        EventBus.getDefault().post(new StuOrderEvent(message, 1));
    }
}
