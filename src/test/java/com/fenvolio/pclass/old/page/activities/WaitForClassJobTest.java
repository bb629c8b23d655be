package com.fenvolio.pclass.old.page.activities;

import app.redis.RedisClient;

import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.listener.CompletionCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.base.util.prefs.SpUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The student waits on WaitTchActivity until the teacher opens the class, then joins it. */
@RunWith(RobolectricTestRunner.class)
public class WaitForClassJobTest {
    @Rule
    public final ClassroomStudent cls = new ClassroomStudent();

    /** The teacher opens classroom 9001 for class 11 and publishes it as InitClassOnRoomTask does. */
    static void teacherOpensClass(ClassroomStudent cls) {
        SchoolServer.Classroom room = new SchoolServer.Classroom();
        room.classroomId = ClassroomStudent.ROOM;
        room.jid = "1001";
        room.classIds.add("11");
        cls.tablet.school.classrooms.put(room.classroomId, room);
        cls.tablet.logIn("teacher");
        LoginPrefs.saveClassroomId(cls.context, ClassroomStudent.ROOM);
        new OnlineClassDao(cls.context).save(new OnlineClassBean("11"));
        RedisRoomSender.INSTANCE.initRedis(cls.context);
        List<String> done = new CopyOnWriteArrayList<>();
        RedisRoomSender.INSTANCE.initRedisClassList(cls.context, new CompletionCallback() {
            @Override public void onSuccess() { done.add("ok"); }
            @Override public void onError(Exception e) { done.add(e.toString()); }
        });
        SchoolTablet.await(() -> !done.isEmpty());
        assertEquals(List.of("ok"), done);
        cls.tablet.logIn("student");
    }

    /** The student joins through the waiting screen and lands on the class home, its courses saved. */
    static GroupStuActivity joinByWaiting(ClassroomStudent cls) {
        teacherOpensClass(cls);
        WaitTchActivity waiting = cls.open(WaitTchActivity.class, null);
        GroupStuActivity home = cls.open(GroupStuActivity.class, cls.awaitStarted(GroupStuActivity.class));
        assertTrue(waiting.isFinishing());
        return home;
    }

    @Test
    public void theWaitingStudentJoinsTheOpenClassAndGoesToTheClassHome() {
        joinByWaiting(cls);
        assertEquals(2, LoginPrefs.getLoginState(cls.context));
        assertEquals("9001", LoginPrefs.getClassroomId(cls.context));
        assertEquals("Ms. Lee", SpUtil.getString2(cls.context, "tch_name", null));
        assertEquals("Fractions", new CourseDao(cls.context).getAll().get(0).getCourseName());
    }

    @Test
    public void aClassTheServerHasClosedLeavesTheOnlineListAndTheStudentWaits() {
        teacherOpensClass(cls);
        cls.tablet.school.classrooms.clear();
        WaitTchActivity waiting = cls.open(WaitTchActivity.class, null);
        RedisClient redis = RedisClient.holder.getInstance();
        // the state is written after the entry is taken off
        SchoolTablet.await(() -> PRoomInfo.getBeanFromZipStr(redis.get("com.fenvolio.pclasspcl_cache_classroom_state:9001")).getState() == -2);
        assertEquals(null, redis.getHashField("class_online:school_1", "11"));
        assertFalse(waiting.isFinishing());
        assertEquals(1, LoginPrefs.getLoginState(cls.context));
    }
}
