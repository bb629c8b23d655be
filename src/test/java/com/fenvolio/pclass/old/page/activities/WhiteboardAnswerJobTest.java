package com.fenvolio.pclass.old.page.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Button;

import app.redis.RedisClient;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.core.view.WhiteBoardView;
import com.obvivan.tools.IdRes;

import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student answers a pushed whiteboard question and submits the board to the teacher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class WhiteboardAnswerJobTest {
    @Rule
    // the school's stand-in is also its box, on port 80 of the Redis host
    public final ClassroomStudent cls = new ClassroomStudent(80);
    private static final String KEY = "com.fenvolio.pclasspcl_cache_wb_answer_stu:9001&w1";

    /** The student draws a line on the board of the pushed question. */
    private BroadActivity drawOnThePushedQuestion() throws Exception {
        cls.join();
        cls.runRedisService();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        cls.tablet.school.files.put("question.png", png.toByteArray());
        PRoomInfo question = new PRoomInfo(cls.context);
        question.setState(4);
        question.setPushId("w1");
        question.setWbImg("http://" + cls.tablet.school.host() + "/files/question.png");
        StudentHomeJobTest.push(cls, question);
        BroadActivity board = cls.open(BroadActivity.class, cls.awaitStarted(BroadActivity.class));
        WhiteBoardView view = board.findViewById(ViewIds.wb_view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        for (int x = 40; x <= 200; x += 10) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 100, 0));
        return board;
    }

    private static void submit(BroadActivity board) {
        board.findViewById(R.id.wb_submit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.positiveButton).performClick();
    }

    @Test
    public void theSubmittedBoardGoesToTheBoxAndItsAddressToTheTeacher() throws Exception {
        BroadActivity board = drawOnThePushedQuestion();
        submit(board);
        SchoolTablet.await(() -> RedisClient.holder.getInstance().getHashField(KEY, "2001") != null);
        WbAnswerBean answer = WbAnswerBean.getBeanFromZipStr(RedisClient.holder.getInstance().getHashField(KEY, "2001"));
        assertTrue(answer.getUserWbImg(), answer.getUserWbImg().startsWith("http://127.0.0.1/files/"));
        byte[] image = cls.tablet.school.files.get(answer.getUserWbImg().substring("http://127.0.0.1/files/".length()));
        int ink = BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(120, 100);
        assertTrue(Color.red(ink) < 80 && Color.green(ink) < 80 && Color.blue(ink) < 80);
        Button button = board.findViewById(R.id.wb_submit_button);
        SchoolTablet.await(() -> board.getString(R.string.has_submit).equals(button.getText().toString()));
    }

    @Test
    public void withoutTheBoxTheStudentMaySubmitAgain() throws Exception {
        BroadActivity board = drawOnThePushedQuestion();
        cls.tablet.school.stop();
        submit(board);
        Button submit = board.findViewById(R.id.wb_submit_button);
        SchoolTablet.await(submit::isEnabled);
        assertEquals(board.getString(R.string.answer_submit_again), submit.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(board.getString(R.string.answer_upload_failed)));
        assertNull(RedisClient.holder.getInstance().getHashField(KEY, "2001"));
    }
}
