package com.fenvolio.pclass.answer;

import android.app.Fragment;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.TeacherTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;

import java.io.InputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import redis.clients.jedis.Jedis;

import static com.fenvolio.pclass.old.page.activities.TeacherTablet.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher pushes a photo of a question and follows the students' answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoQuestionJobTest {
    /** the photo goes to the school box, which answers on port 80 */
    @Rule
    public final TeacherTablet tablet = new TeacherTablet(80);

    private PRoomInfo room() {
        try (Jedis jedis = tablet.jedis()) {
            return PRoomInfo.getBeanFromZipStr(jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:" + LoginPrefs.getClassroomId(tablet.app)));
        }
    }

    /** The teacher takes the screen as the question's photo (menu, answer report) and pushes it. */
    private AnswerStatFragment pushPhoto(GroupTchActivity home) {
        home.findViewById(R.id.tch_extra_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.resultItemBtn).performClick();
        QuestionPhotoFragment photo = tablet.fragment(QuestionPhotoFragment.class);
        await(() -> photo.imagePath != null);
        assertEquals("Single choice", photo.optionRadioA.getText().toString());
        photo.popupView.performClick();
        await(() -> room().getState() == 8);
        Fragment[] stat = new Fragment[1];
        await(() -> (stat[0] = photo.getChildFragmentManager().findFragmentByTag(AnswerStatFragment.class.toString())) != null);
        return (AnswerStatFragment) stat[0];
    }

    @Test
    public void thePhotoReachesTheStudentsAndTheirAnswersAreCounted() throws Exception {
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        AnswerStatFragment stat = pushPhoto(home);
        PRoomInfo pushed = room();
        assertEquals(4, pushed.getTestInfo().getOptionNum());
        // the students' tablets download the question from the box
        try (InputStream image = new URL(pushed.getTestInfo().getStemImgUrl()).openStream()) {
            assertTrue(image.readAllBytes().length > 0);
        }
        tablet.asStudent(() -> RoomRedisFacade.uploadAnswer(tablet.app, pushed.getPushId(), null, "A", null),
                () -> "1".contentEquals(stat.answeredCountText.getText()));
    }

    @Test
    public void studentsPresentInClassWhoHaveNotAnsweredAreCountedAsUnanswered() throws Exception {
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        try (Jedis jedis = tablet.jedis()) {
            tablet.asStudent(() -> RedisRoomSender.INSTANCE.sendOrderTag(tablet.app, "present", null),
                    () -> jedis.hget("com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassroomId(tablet.app), "2001") != null);
        }
        AnswerStatFragment stat = pushPhoto(home);
        await(() -> "1".contentEquals(stat.unansweredCountText.getText()));
        assertEquals("0", stat.answeredCountText.getText().toString());
    }
}
