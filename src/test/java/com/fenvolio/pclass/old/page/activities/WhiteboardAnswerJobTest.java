package com.fenvolio.pclass.old.page.activities;

import android.app.Dialog;
import android.widget.Button;

import app.redis.RedisClient;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.obvivan.tools.IdRes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 12: the student answers a pushed whiteboard question and submits the board to the teacher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class WhiteboardAnswerJobTest {
    @Rule
    public final ClassroomStudent cls = new ClassroomStudent();

    @Test
    public void theSubmittedBoardGoesToTheBoxAndItsAddressToTheTeacher() throws Exception {
        // the school's box answers on port 80 of the Redis host
        SchoolServer box = SchoolServer.start(80, cls.context.getString(R.string.des_cipher_key));
        try {
            GroupStuActivity home = cls.join();
            cls.runRedisService();
            cls.tablet.school.files.put("question.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            PRoomInfo question = new PRoomInfo(cls.context);
            question.setState(4);
            question.setPushId("w1");
            question.setWbImg("http://" + cls.tablet.school.host() + "/files/question.png");
            StudentHomeJobTest.push(cls, question);
            BroadActivity board = cls.open(BroadActivity.class, cls.awaitStarted(BroadActivity.class));
            Button submit = board.findViewById(R.id.wb_submit_button);
            submit.performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(IdRes.positiveButton).performClick();
            String key = "com.fenvolio.pclasspcl_cache_wb_answer_stu:9001&w1";
            SchoolTablet.await(() -> RedisClient.holder.getInstance().getHashField(key, "2001") != null);
            WbAnswerBean answer = WbAnswerBean.getBeanFromZipStr(RedisClient.holder.getInstance().getHashField(key, "2001"));
            assertTrue(answer.getUserWbImg(), answer.getUserWbImg().startsWith("http://127.0.0.1/files/"));
            assertNotNull(box.files.get(answer.getUserWbImg().substring("http://127.0.0.1/files/".length())));
            assertEquals(board.getString(R.string.has_submit), submit.getText().toString());
        } finally {
            box.stop();
        }
    }
}
