package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;

import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher plays a video courseware and the student's tablet opens it too. */
@RunWith(RobolectricTestRunner.class)
public class VideoCoursewareJobTest {
    @Rule
    public final ClassroomStudent cls = new ClassroomStudent();

    @Before
    public void twoVideosInTheCourse() {
        for (String id : new String[]{"502", "503"}) {
            SchoolServer.Courseware video = new SchoolServer.Courseware();
            video.coursewareId = id;
            video.coursewareName = "Video " + id;
            video.coursewareType = 1;
            video.file = id + ".mp4";
            cls.tablet.school.data.courses.get(0).coursewares.add(video);
            cls.tablet.school.files.put(video.file, new byte[64]);
        }
    }

    /** The teacher plays the video, and the student's tablet opens its player for it. */
    private VideoActivity teacherPlays(String coursewareId) {
        RedisTasks.sendEnterVideo(cls.context, "101", coursewareId);
        Intent player;
        do {
            player = cls.awaitStarted(VideoActivity.class);
        } while (!coursewareId.equals(((CoursewareBean) player.getSerializableExtra("courseware")).getCoursewareId()));
        return cls.open(VideoActivity.class, player);
    }

    @Test
    public void theVideoTheTeacherPlaysOpensOnTheStudentsTablet() throws Exception {
        WaitForClassJobTest.joinByWaiting(cls);
        cls.tablet.redis.awaitSubscriber(ClassroomStudent.STU_CHANNEL);
        VideoActivity player = teacherPlays("502");
        assertEquals("101*502", player.getCourseKey());
        assertEquals("Video 502", ((CoursewareBean) player.getIntent().getSerializableExtra("courseware")).getCoursewareName());
    }

    @Test
    public void aNextVideoReplacesThePlayingOne() throws Exception {
        WaitForClassJobTest.joinByWaiting(cls);
        cls.tablet.redis.awaitSubscriber(ClassroomStudent.STU_CHANNEL);
        VideoActivity first = teacherPlays("502");
        VideoActivity next = teacherPlays("503");
        assertTrue(first.isFinishing());
        assertEquals("101*503", next.getCourseKey());
    }
}
