package com.fenvolio.pclass.old.page.activities;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's reminder (type 7), roll call (22) and its end (24) on the student's screen. */
@RunWith(RobolectricTestRunner.class)
public class AttentionJobTest {
    @Rule
    public final ClassroomStudent student = new ClassroomStudent();

    @Test
    public void aRollCallShowsUntilTheTeacherEndsIt() throws Exception {
        student.join();
        RedisTasks.startIntStringTask(student.context, 22, "2001");
        PopupWindow rollCall = ClassroomStudent.awaitPopup();
        assertNotNull(TeacherTablet.find(rollCall.getContentView(), student.context.getString(R.string.menu_roll_call)));
        RedisTasks.startRoomRefresh(student.context);
        SchoolTablet.await(() -> !rollCall.isShowing());
    }

    @Test
    public void aReminderReachesOnlyTheStudentsItNames() throws Exception {
        student.join();
        RedisTasks.startIntStringTask(student.context, 7, "2002");
        // time for the message to arrive and be handled
        Thread.sleep(500L);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(student.context).getLatestPopupWindow());
        RedisTasks.startIntStringTask(student.context, 7, "*2002*2001*");
        assertNotNull(ClassroomStudent.awaitPopup().getContentView().findViewById(R.id.imageView));
    }

    @Test
    public void aReminderWakesAPausedScreenAndShowsWhenItIsBack() throws Exception {
        GroupStuActivity home = student.join();
        ActivityController<?> screen = (ActivityController<?>) student.controller(home);
        screen.pause();
        RedisTasks.startIntStringTask(student.context, 7, "2001");
        ShadowAlarmManager alarms = shadowOf(student.context.getSystemService(AlarmManager.class));
        SchoolTablet.await(() -> alarms.peekNextScheduledAlarm() != null);
        alarms.getNextScheduledAlarm().operation.send();
        Intent back = student.awaitStarted(GroupStuActivity.class);
        assertEquals(7, back.getIntExtra("type", 0));
        assertNull(shadowOf(student.context).getLatestPopupWindow());
        screen.newIntent(back).resume();
        ClassroomStudent.awaitPopup();
    }
}
