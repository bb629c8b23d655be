package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.LookResultEvent;
import com.obvivan.tools.base.util.prefs.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher asks for a student's screen (type 10) and gets its capture's address on the box (type 13). */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotJobTest {
    @Rule
    public final ClassroomStudent student = new ClassroomStudent(80);

    private LookResultEvent teacherAsks() throws Exception {
        student.teacherListens();
        RedisTasks.startIntStringTask(student.context, 10, "2001");
        SchoolTablet.await(() -> !student.heard.isEmpty());
        LookResultEvent look = (LookResultEvent) student.heard.get(0);
        assertEquals("2001", look.userId);
        return look;
    }

    @Test
    public void theTeacherGetsTheCaptureOfTheStudentsScreenFromTheBox() throws Exception {
        student.join();
        String url = teacherAsks().url;
        assertTrue(url, url.startsWith("http://127.0.0.1/files/"));
        // the capture is kept as a PNG image
        byte[] image = student.tablet.school.files.get(url.substring("http://127.0.0.1/files/".length()));
        assertEquals("PNG", new String(image, 1, 3, "US-ASCII"));
    }

    @Test
    public void whenTheBoxDoesNotAnswerTheTeacherGetsTheFailureAddress() throws Exception {
        student.join();
        SpUtil.putString(student.context, "pcl_redis_ip", "127.0.0.2");
        assertEquals("http://xxx.xxx.jpg", teacherAsks().url);
    }

    @Test
    public void aScreenNotInFrontAnswersWithTheErrorAddressAndNoCapture() throws Exception {
        ((ActivityController<?>) student.controller(student.join())).pause();
        assertEquals("http://error-code.example:404", teacherAsks().url);
    }
}
