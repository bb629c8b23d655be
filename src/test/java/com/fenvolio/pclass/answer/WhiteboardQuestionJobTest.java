package com.fenvolio.pclass.answer;

import android.view.View;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.TeacherTablet;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.whiteboard.ViewIds;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import redis.clients.jedis.Jedis;

import static com.fenvolio.pclass.old.page.activities.TeacherTablet.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher pushes the whiteboard as a question and collects the students' answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardQuestionJobTest {
    /** the board goes to the school box, which answers on port 80 */
    @Rule
    public final TeacherTablet tablet = new TeacherTablet(80);

    private PRoomInfo room() {
        try (Jedis jedis = tablet.jedis()) {
            return PRoomInfo.getBeanFromZipStr(jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:" + LoginPrefs.getClassroomId(tablet.app)));
        }
    }

    /** In class, the teacher pushes the board (state 7), asks for the answers (state 4) and shows one. */
    @Test
    public void aCollectedAnswerIsShownToTheWholeClass() throws Exception {
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        SchoolTablet.tapTab(home.findViewById(R.id.tab_2));
        WhiteboardPageFragment board = tablet.fragment(WhiteboardPageFragment.class);
        TeacherTablet.idle();
        // the host creates the board's drawing surface
        SurfaceView surface = board.getView().findViewById(ViewIds.wb_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        board.openPclassBar.performClick();
        await(() -> room().getState() == 7);
        // the students' tablets download the question from the box
        try (InputStream image = new URL(room().getWbImg()).openStream()) {
            assertTrue(image.readAllBytes().length > 0);
        }

        board.replayButton.performClick();
        await(() -> room().getState() == 4);
        WbAnswerFragment answers = tablet.fragment(WbAnswerFragment.class);
        assertEquals("Finish answering", answers.actionButton.getText().toString());
        String pushId = room().getPushId();
        tablet.asStudent(() -> RoomRedisFacade.uploadAnswer(tablet.app, pushId, "http://127.0.0.1/files/answer-2001.jpg", null),
                () -> " 1".contentEquals(answers.countText.getText()));
        assertEquals("Tom Reed", answers.answerAdapter.getAnswers().get(0).getUserName());
        // applying a held mark of a student not yet listed adds the row and tells the list
        WbAnswerBean marked = new WbAnswerBean();
        marked.setUserId("2002");
        marked.setUserName("Ann Cole");
        answers.newMarkList.add(marked);
        answers.scorePanel.performClick();
        assertTrue(answers.answerList.hasPendingAdapterUpdates());

        await(() -> {
            View name = TeacherTablet.find(answers.getView(), "Tom Reed");
            if (name != null) TeacherTablet.click(answers.getView(), "Tom Reed");
            return tablet.home.getFragmentManager().findFragmentByTag(WbAnswerFragment2.class.toString()) != null;
        });
        WbAnswerFragment2 shown = tablet.fragment(WbAnswerFragment2.class);
        shown.submitButton.performClick();
        await(() -> "2001".equals(room().getStudentId()));
        assertEquals("http://127.0.0.1/files/answer-2001.jpg", room().getWbAnswerImg());
        List<RedisMessage> students = tablet.studentChannel();
        shown.getView().findViewById(R.id.pushScore).performClick();
        await(() -> students.stream().anyMatch(m -> "Tom Reed points".equals(m.getMsg())));
    }
}
