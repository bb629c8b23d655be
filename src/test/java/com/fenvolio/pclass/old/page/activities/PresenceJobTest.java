package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;
import android.provider.Settings;

import app.redis.RedisClient;

import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.SampleUser;
import com.fenvolio.pclass.util.LoginPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The student's RedisService keeps the tablet's presence record; a second tablet on the
 * same account sends the first one out, and the end of the class sends the student back to waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenceJobTest {
    private static final String MATES = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + ClassroomStudent.ROOM;
    @Rule
    public final ClassroomStudent student = new ClassroomStudent();

    private String tabletOfRecord() {
        String record = RedisClient.holder.getInstance().getHashField(MATES, "2001");
        return record == null ? null : SampleUser.getBeanFromStr(record).getWareId();
    }

    @Test
    public void aSecondTabletOnTheAccountLogsTheFirstOut() throws Exception {
        Settings.Secure.putString(student.context.getContentResolver(), Settings.Secure.ANDROID_ID, "tabletA");
        student.join();
        student.runRedisService();
        SchoolTablet.await(() -> "tabletA".equals(tabletOfRecord()));
        // tablet B logs in with the same account and its service writes its own record
        RedisClient.holder.getInstance().setHashField(MATES, "2001", new SampleUser("tabletB", "2001", System.currentTimeMillis()).toString());
        // the teacher's next room change makes tablet A's service check at once
        RedisTasks.startStateReset(student.context);
        Intent login = student.awaitStarted(LoginActivity.class);
        assertTrue(login.getBooleanExtra("again", false));
        assertEquals(0, LoginPrefs.getLoginState(student.context));
        assertEquals("tabletB", tabletOfRecord());
    }

    @Test
    public void theEndOfTheClassSendsTheStudentBackToWaiting() throws Exception {
        GroupStuActivity home = student.join();
        student.runRedisService();
        // the teacher ends the class as GroupTchActivity.endClass does
        RedisRoomSender.INSTANCE.queryPclass(student.context, ClassroomStudent.ROOM, null);
        student.awaitStarted(WaitTchActivity.class);
        assertTrue(home.isFinishing());
    }
}
