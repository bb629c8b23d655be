package com.fenvolio.pclass.old.page.activities;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.redis.RedisClient;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.answer.ClassListFragment;
import com.fenvolio.pclass.answer.CourseListFragment;
import com.fenvolio.pclass.answer.PclassFragment;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's class home shows the teacher and follows the room state that the teacher pushes. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeJobTest {
    @Rule
    public final ClassroomStudent cls = new ClassroomStudent();

    /** The teacher pushes a room state as the teacher's screens do, and the pushed state is stored. */
    static void push(ClassroomStudent cls, PRoomInfo room) {
        // the teacher's tablet knows the room as it is stored
        RoomStateHolder.accessor.getInstance().setRoomInfo(PRoomInfo.getBeanFromZipStr(
                RedisClient.holder.getInstance().get("com.fenvolio.pclasspcl_cache_classroom_state:" + ClassroomStudent.ROOM)));
        List<Object> done = new CopyOnWriteArrayList<>();
        RedisRoomSender.INSTANCE.dealRoomRedis(cls.context, room, ClassroomStudent.keep(done));
        SchoolTablet.await(() -> !done.isEmpty());
        assertEquals(PRoomInfo.class, done.get(0).getClass());
    }

    static PRoomInfo paper(ClassroomStudent cls) {
        PRoomInfo paper = new PRoomInfo(cls.context);
        paper.setState(2);
        paper.setPushId("p1");
        paper.setTestPaperId("301");
        paper.setCourseId("101");
        return paper;
    }

    /** Taps a tab, once the tabs take taps again (500 ms after the last), and sees its page. */
    static void tab(GroupStuActivity home, int id, Class<?> page) {
        SchoolTablet.tapTab(home.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSimpleName(), home.getFragmentManager().findFragmentByTag(page.toString()).isVisible());
    }

    @Test
    public void theHomeShowsTheTeacherAndOpensThePushedPaper() throws Exception {
        GroupStuActivity home = WaitForClassJobTest.joinByWaiting(cls);
        assertEquals("Ms. Lee", ((TextView) home.findViewById(R.id.main_menutitletext)).getText().toString());
        // each tab opens its page: the class list shows the student's class, from the teacher's roster, once loaded
        UserBean tom = new UserBean();
        tom.setJid("2001");
        RedisClient.holder.getInstance().setHashField("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + ClassroomStudent.ROOM,
                "2001", new UserInfo(tom, "11", "Class 7-1").getZipStr());
        tab(home, R.id.tab_4, ClassListFragment.class);
        SchoolTablet.await(() -> SchoolTablet.find(home.getWindow().getDecorView(), "Class 7-1") != null);
        assertFalse(home.findViewById(R.id.loadingIcon).isShown());
        tab(home, R.id.tab_5, PclassFragment.class);
        tab(home, R.id.tab_1, CourseListFragment.class);
        cls.runRedisService();
        push(cls, paper(cls));
        assertEquals("p1", cls.awaitStarted(TaskPaperActivity.class).getStringExtra("pushId"));
    }

    @Test
    public void aPushedCoursewareTheTabletDoesNotHaveIsRefused() throws Exception {
        GroupStuActivity home = cls.join();
        cls.runRedisService();
        PRoomInfo courseware = new PRoomInfo(cls.context);
        courseware.setState(1);
        courseware.setCoursewareId("101*501");
        push(cls, courseware);
        SchoolTablet.await(() -> home.getString(R.string.unsupported_resource).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, home.findViewById(R.id.main_loadinglayout).getVisibility());
    }
}
