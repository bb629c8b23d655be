/*
 * Background half of the two launches StuMessageListener schedules for a type 25 message; it
 * competes with CoursewareLaunchTask for the shared launched flag and, if it wins, starts
 * VideoActivity directly from this worker thread through the listener's context.
 */
package com.fenvolio.pclass.old.redis.listener;

import android.content.Intent;

import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.page.activities.VideoActivity;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.old.redis.newbeans.StuOrderEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens the courseware player from a background thread after a two-second pause, then posts a
 * StuOrderEvent with code 1, unless CoursewareLaunchTask sharing launched did so first.
 */
class CoursewareLaunchThread extends Thread {
    final StuMessageListener listener;
    final CoursewareBean courseware;
    final RedisMessage message;
    final AtomicBoolean launched;

    CoursewareLaunchThread(StuMessageListener listener, CoursewareBean courseware, RedisMessage message, AtomicBoolean launched) {
        super();
        this.listener = listener;
        this.courseware = courseware;
        this.message = message;
        this.launched = launched;
    }

    @Override
    public void run() {
        try {
            // An interrupt cuts the pause short: the stack trace is printed and the launch check
            // runs at once instead of being cancelled.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // compareAndSet turns false into true for exactly one caller, so the player opens once
        // even though both launches run.
        if (!launched.compareAndSet(false, true)) {
            return;
        }
        Intent intent = new Intent(listener.context, VideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("courseware", courseware);
        listener.context.startActivity(intent);
        EventBus.getDefault().post(new StuOrderEvent(message, 1));
    }
}
