package com.fenvolio.pclass.old.page.activities;

import android.os.Looper;
import android.widget.PopupWindow;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.RaceEvent;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The teacher starts a race (type 20) and hears who taps the race button (type 21). */
@RunWith(RobolectricTestRunner.class)
public class RaceJobTest {
    @Rule
    public final ClassroomStudent student = new ClassroomStudent();

    @Test
    public void theStudentWhoTapsTheRaceButtonIsHeardByTheTeacher() throws Exception {
        student.join();
        student.teacherListens();
        RedisTasks.sendRaceStart(student.context, "race1");
        PopupWindow race = ClassroomStudent.awaitPopup();
        race.getContentView().findViewById(R.id.viewImage).performClick();
        SchoolTablet.await(() -> !student.heard.isEmpty());
        RaceEvent answering = (RaceEvent) student.heard.get(0);
        assertEquals(21, answering.redisMessage.getType());
        assertEquals("race1", answering.redisMessage.getMid());
        assertEquals("2001", answering.redisMessage.getUserInfo().getUserId());
        assertFalse(race.isShowing());
    }

    @Test
    public void anAnsweredRaceIsNotShownAgainAndAnUntappedOneClosesAfterThreeSeconds() throws Exception {
        student.join();
        RedisTasks.sendRaceStart(student.context, "race1");
        PopupWindow first = ClassroomStudent.awaitPopup();
        first.getContentView().findViewById(R.id.viewImage).performClick();
        RedisTasks.sendRaceStart(student.context, "race1");
        // time for the message to arrive and be handled
        Thread.sleep(500L);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, shadowOf(student.context).getLatestPopupWindow());

        RedisTasks.sendRaceStart(student.context, "race2");
        PopupWindow second = ClassroomStudent.awaitPopup();
        assertNotSame(first, second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(second.isShowing());
    }
}
