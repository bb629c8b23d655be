package com.fenvolio.pclass.old.page.activities;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import app.redis.RedisClient;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.TestInfo;

import com.obvivan.tools.base.util.prefs.SpUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher pushes a quick test; the student answers it on StuInTestActivity and the teacher gets the answer. */
@RunWith(RobolectricTestRunner.class)
public class StuInTestJobTest {
    private static final String ANSWERS = "com.fenvolio.pclasspcl_cache_wb_answer_stu:" + ClassroomStudent.ROOM + "&p1";
    @Rule
    public final ClassroomStudent student = new ClassroomStudent(80);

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

    private static void pick(StuInTestActivity test, String option) {
        SchoolTablet.await(() -> TeacherTablet.find(test.optionGrid, option) != null);
        TeacherTablet.click(test.optionGrid, option);
    }

    private static void submit(StuInTestActivity test) {
        test.submitButton.performClick();
        TeacherTablet.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), test.getString(R.string.dialog_yes));
    }

    @Test
    public void theStudentsChoiceReachesTheTeacher() throws Exception {
        StuInTestActivity test = pushed(8, 4);
        pick(test, "B");
        submit(test);
        SchoolTablet.await(() -> answer() != null);
        assertEquals("1", answer().getUserAnswerStr());
        SchoolTablet.await(() -> test.getString(R.string.se_test_closed).contentEquals(test.submitButton.getText()));
    }

    @Test
    public void revealingTheRightOptionSendsAPickedAnswerAndShowsTheResult() throws Exception {
        StuInTestActivity test = pushed(8, 4);
        pick(test, "B");
        // the teacher picks the right option, as OptionSelectCallback does
        PRoomInfo reveal = new PRoomInfo(student.context);
        reveal.setPushId("p1");
        reveal.setState(8);
        reveal.setStage(1);
        reveal.setTestInfo(new TestInfo(null, 4, "1"));
        RedisRoomSender.INSTANCE.dealRoomRedisSync(student.context, reveal, ClassroomStudent.keep(new ArrayList<>()));
        SchoolTablet.await(() -> answer() != null);
        assertEquals("1", answer().getUserAnswerStr());
        assertEquals("B\t\t\t", test.rightAnswerText.getText().toString());
    }

    /** Writes a photo where the program expects the camera or the crop screen to put it, and returns their result. */
    private static void photoTaken(StuInTestActivity test) throws Exception {
        ShadowActivity.IntentForResult shot = shadowOf(test).getNextStartedActivityForResult();
        try (FileOutputStream out = new FileOutputStream(SpUtil.getString(test, "st_img_path", null))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(test).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void aPhotoAnswerGoesToTheBoxAndItsAddressToTheTeacher() throws Exception {
        shadowOf(student.context).grantPermissions(Manifest.permission.CAMERA);
        StuInTestActivity test = pushed(10, 0);
        test.optionsBtn.performClick();
        photoTaken(test); // the camera
        photoTaken(test); // the crop screen
        SchoolTablet.await(() -> test.answerImage.getTag() != null);
        submit(test);
        SchoolTablet.await(() -> answer() != null);
        String url = answer().getUserWbImg();
        assertTrue(url, url.startsWith("http://127.0.0.1/files/"));
        assertTrue(student.tablet.school.files.containsKey(url.substring("http://127.0.0.1/files/".length())));
    }
}
