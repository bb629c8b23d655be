package com.fenvolio.pclass.answer;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.page.activities.GroupStuActivity;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.WaitTchActivity;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.listener.CompletionCallback;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.school.SchoolServer;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse own courses, their courseware and papers outside class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class BrowseCoursesJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    /** Opens the course "Fractions", its test papers, and the paper "Fractions quiz". */
    private static void openPaper(View home) {
        await(() -> find(home, "Fractions") != null);
        ((View) find(home, "Fractions").getParent()).findViewById(R.id.item_course_bg).performClick();
        await(() -> find(home, "Adding fractions") != null);
        find(home, "Test papers").performClick();
        await(() -> find(home, "Fractions quiz") != null);
        ((View) find(home, "Fractions quiz").getParent()).performClick();
        await(() -> home.findViewById(R.id.webview) != null);
    }

    @Test
    public void theTeacherOpensACourseAndReadsItsPaper() {
        tablet.logIn("teacher");
        View home = Robolectric.buildActivity(GroupTchActivity.class).setup().get().getWindow().getDecorView();
        openPaper(home);
        String url = shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + tablet.school.host() + "/paper/testPaper.html?testPaperId=301&jid=1001"));
    }

    @Test
    public void anOpenPaperStaysWhenTheTeacherOpensAClass() {
        tablet.logIn("teacher");
        GroupTchActivity screen = Robolectric.buildActivity(GroupTchActivity.class).setup().get();
        View home = screen.getWindow().getDecorView();
        openPaper(home);
        // the class opens while the paper is read, before anything was pushed
        EventBus.getDefault().post(new PclassOpenEvent(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getFragmentManager().findFragmentByTag(TestPaperFragment.class.toString()));
    }

    @Test
    public void theTeacherCanReportDamagedCourseware() {
        SchoolServer.Courseware slides = new SchoolServer.Courseware();
        slides.coursewareId = "504";
        slides.coursewareName = "Fraction slides";
        slides.coursewareType = 6;
        slides.file = "fractions.txt";
        tablet.school.data.courses.get(0).coursewares.add(slides);
        tablet.logIn("teacher");
        View home = Robolectric.buildActivity(GroupTchActivity.class).setup().get().getWindow().getDecorView();
        await(() -> find(home, "Fractions") != null);
        ((View) find(home, "Fractions").getParent()).findViewById(R.id.item_course_bg).performClick();
        await(() -> find(home, "Fraction slides") != null);
        assertEquals(View.VISIBLE, find(home, "Report as damaged").getVisibility());
    }

    @Test
    public void aStudentSeesOnlyTheCoursewareShownToTheClassAndNoPapers() throws Exception {
        SchoolServer.Courseware notes = new SchoolServer.Courseware();
        notes.coursewareId = "503";
        notes.coursewareName = "Teacher's notes";
        notes.coursewareType = 2;
        notes.file = "fractions.txt";
        notes.visible = 0;
        tablet.school.data.courses.get(0).coursewares.add(notes);
        // the teacher's tablet has opened classroom 9001 for class 11
        SchoolServer.Classroom room = new SchoolServer.Classroom();
        room.classroomId = "9001";
        room.jid = "1001";
        room.classIds.add("11");
        tablet.school.classrooms.put("9001", room);
        tablet.logIn("teacher");
        LoginPrefs.saveClassroomId(tablet.context, "9001");
        new OnlineClassDao(tablet.context).save(new OnlineClassBean("11"));
        RedisRoomSender.INSTANCE.initRedis(tablet.context);
        List<String> done = new CopyOnWriteArrayList<>();
        RedisRoomSender.INSTANCE.initRedisClassList(tablet.context, new CompletionCallback() {
            @Override public void onSuccess() { done.add("ok"); }
            @Override public void onError(Exception e) { done.add(e.toString()); }
        });
        await(() -> done.contains("ok"));

        tablet.logIn("student");
        LoginPrefs.saveClassroomId(tablet.context, "");
        Robolectric.buildActivity(WaitTchActivity.class).setup();
        View home = Robolectric.buildActivity(GroupStuActivity.class, SchoolTablet.started(GroupStuActivity.class))
                .setup().get().getWindow().getDecorView();
        await(() -> find(home, "Fractions") != null);
        ((View) find(home, "Fractions").getParent()).findViewById(R.id.item_course_bg).performClick();
        await(() -> find(home, "Adding fractions") != null);
        assertNull(find(home, "Teacher's notes"));
        assertEquals(View.GONE, home.findViewById(R.id.lesson_request_panel).getVisibility());
    }
}
