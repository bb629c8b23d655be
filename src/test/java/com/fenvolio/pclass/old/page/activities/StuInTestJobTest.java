package com.fenvolio.pclass.old.page.activities;

import app.redis.RedisClient;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.TestInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Job 13: the teacher pushes a quick test; the student answers it on StuInTestActivity and the teacher gets the answer. */
@RunWith(RobolectricTestRunner.class)
public class StuInTestJobTest {
    private static final String ANSWERS = "com.fenvolio.pclasspcl_cache_wb_answer_stu:" + ClassroomStudent.ROOM + "&p1";
    @Rule
    public final ClassroomStudent student = new ClassroomStudent();

    /** The teacher pushes a question as QuestionPhotoFragment.submitQuestion does; the student's home opens it. */
    private StuInTestActivity pushed(int state, int options) throws Exception {
        student.join();
        student.runRedisService();
        PRoomInfo room = new PRoomInfo(student.context);
        room.setPushId("p1");
        room.setState(state);
        room.setStage(0);
        room.setTestInfo(new TestInfo(null, options, null));
        RedisRoomSender.INSTANCE.dealRoomRedisDelayed(student.context, room, ClassroomStudent.keep(new ArrayList<>()));
        return student.open(StuInTestActivity.class, student.awaitStarted(StuInTestActivity.class));
    }

    /** What the teacher reads of this student's answer. */
    private static WbAnswerBean answer() {
        String zipped = RedisClient.holder.getInstance().getHashField(ANSWERS, "2001");
        return zipped == null ? null : WbAnswerBean.getBeanFromZipStr(zipped);
    }

    static String dump(android.view.View v) { StringBuilder b = new StringBuilder(); if (v instanceof android.widget.TextView) b.append("[" + ((android.widget.TextView) v).getText() + "]"); if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(dump(((android.view.ViewGroup) v).getChildAt(i))); return b.toString(); }
    @Test
    public void theStudentsChoiceReachesTheTeacher() throws Exception {
        StuInTestActivity test = pushed(8, 4);
        SchoolTablet.await(() -> TeacherTablet.find(test.optionGrid, "B") != null);
        TeacherTablet.click(test.optionGrid, "B");
        test.submitButton.performClick();
        System.out.println("DBG dialog " + ShadowDialog.getLatestDialog() + " " + dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        TeacherTablet.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), test.getString(R.string.dialog_yes));
        SchoolTablet.await(() -> answer() != null);
        assertEquals("1", answer().getUserAnswerStr());
        SchoolTablet.await(() -> !test.submitButton.isEnabled());
    }
}
