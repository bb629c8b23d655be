package com.fenvolio.pclass.old.page.activities;

import android.widget.PopupWindow;

import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** A reward (type 6) shows as a score for its student and as the teacher's text to the others. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobTest {
    @Rule
    public final ClassroomStudent student = new ClassroomStudent();

    @Test
    public void theRewardedStudentSeesTheScore() throws Exception {
        student.join();
        RedisTasks.sendReward(student.context, "2001", "Tom Reed +1");
        assertNotNull(TeacherTablet.find(ClassroomStudent.awaitPopup().getContentView(), "+1"));
    }

    @Test
    public void theOthersSeeTheTeachersTextForAWhile() throws Exception {
        student.join();
        RedisTasks.sendReward(student.context, "2002", "Ann Cole +1");
        PopupWindow text = ClassroomStudent.awaitPopup();
        assertNotNull(TeacherTablet.find(text.getContentView(), "Ann Cole +1"));
        SchoolTablet.await(() -> !text.isShowing());
    }
}
