package com.fenvolio.pclass.old.page.activities;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import app.redis.RedisClient;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.old.redis.newbeans.MarkedBean;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.TestInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.core.view.WhiteBoardView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** In a photo question the teacher hands each student a classmate's answer; the student marks it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // a tablet: the marking board needs room for its page list
public class TestMarkJobTest {
    @Rule
    public final ClassroomStudent student = new ClassroomStudent(80);

    @Test
    public void theStudentsMarkOfTheClassmatesAnswerReachesTheTeacher() throws Exception {
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        // the classmate's photo answer on the school's box
        student.tablet.school.files.put("ans2002.jpg", photo.toByteArray());
        student.join();
        student.runRedisService();
        // the teacher's roster holds the student, as InitClassOnRoomTask writes it
        UserBean me = new UserBean();
        me.setJid("2001");
        me.setUserName("Tom Reed");
        RedisClient.holder.getInstance().setHashField("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + ClassroomStudent.ROOM,
                "2001", new UserInfo(me, "11", "Class 7-1").getZipStr());
        PRoomInfo question = new PRoomInfo(student.context);
        question.setPushId("p1");
        question.setState(10);
        question.setTestInfo(new TestInfo(null, 0, null));
        RedisRoomSender.INSTANCE.dealRoomRedisDelayed(student.context, question, ClassroomStudent.keep(new ArrayList<>()));
        student.open(StuInTestActivity.class, student.awaitStarted(StuInTestActivity.class));

        // the teacher hands out the answers to mark, as AnswerMarkFragment does
        HashMap<String, MarkedBean> marks = new HashMap<>();
        marks.put("2001", new MarkedBean("2002", "http://127.0.0.1/files/ans2002.jpg", "p1*mark"));
        RoomRedisFacade.uploadMarkedBeans(student.context, marks, "p1*mark", null);
        TestMarkActivity marking = student.open(TestMarkActivity.class, student.awaitStarted(TestMarkActivity.class));
        // the host creates the marking board's surface
        WhiteBoardView board = marking.findViewById(ViewIds.wb_view);
        for (SurfaceHolder.Callback callback : shadowOf(board).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(board.getHolder());
        }
        SchoolTablet.await(() -> marking.markFragment.getArguments().getString("markedJid") != null);
        TeacherTablet.click(marking.markFragment.getView(), "4");
        marking.markFragment.getView().findViewById(R.id.wb_submit_button).performClick();
        TeacherTablet.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), marking.getString(R.string.dialog_choice_y2));
        String marksKey = "com.fenvolio.pclasspcl_cache_wb_mark_stu:" + ClassroomStudent.ROOM + "&p1*mark";
        SchoolTablet.await(() -> RedisClient.holder.getInstance().getHashField(marksKey, "2002") != null);
        assertEquals("4", RedisClient.holder.getInstance().getHashField(marksKey, "2002"));
    }
}
