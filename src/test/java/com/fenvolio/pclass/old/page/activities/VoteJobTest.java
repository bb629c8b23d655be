package com.fenvolio.pclass.old.page.activities;

import android.widget.PopupWindow;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.VoteEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The teacher starts a vote (type 32) and hears each student's choice (type 34). */
@RunWith(RobolectricTestRunner.class)
public class VoteJobTest {
    @Rule
    public final ClassroomStudent student = new ClassroomStudent();

    private PopupWindow voteFor(String option) throws Exception {
        student.join();
        student.teacherListens();
        RedisTasks.sendVoteStart(student.context, "vote1", 3);
        PopupWindow vote = ClassroomStudent.awaitPopup();
        SchoolTablet.await(() -> TeacherTablet.find(vote.getContentView(), "C") != null);
        TeacherTablet.click(vote.getContentView(), option);
        return vote;
    }

    @Test
    public void theStudentsChoiceReachesTheTeacher() throws Exception {
        PopupWindow vote = voteFor("B");
        TeacherTablet.click(vote.getContentView(), student.context.getString(R.string.submit));
        SchoolTablet.await(() -> !student.heard.isEmpty() && !vote.isShowing());
        VoteEvent choice = (VoteEvent) student.heard.get(0);
        assertEquals("vote1", choice.getMid());
        assertEquals("2001", choice.getUid());
        assertEquals(1, choice.getIndex());
    }

    @Test
    public void theTeacherClosingTheVoteSubmitsThePickedOption() throws Exception {
        PopupWindow vote = voteFor("C");
        RedisTasks.sendVoteEnd(student.context);
        SchoolTablet.await(() -> !student.heard.isEmpty());
        assertEquals(2, ((VoteEvent) student.heard.get(0)).getIndex());
        assertFalse(vote.isShowing());
    }
}
