package com.fenvolio.pclass.answer;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.PtAnswerDao;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.TeacherTablet;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.submitstatus.SubmitStatusDialog;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.codec.GzipCodec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import redis.clients.jedis.Jedis;

import static com.fenvolio.pclass.old.page.activities.TeacherTablet.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher pushes a test paper and follows the students' answers. */
@RunWith(RobolectricTestRunner.class)
public class PushTestPaperJobTest {
    @Rule
    public final TeacherTablet tablet = new TeacherTablet();

    /** The paper page calls alert(JSON), as its script does. */
    static void pageAlerts(WebView page, String json) {
        shadowOf(page).getWebChromeClient().onJsAlert(page, shadowOf(page).getLastLoadedUrl(), json, new JsResult(r -> { }));
        TeacherTablet.idle();
    }

    private PRoomInfo room() {
        try (Jedis jedis = tablet.jedis()) {
            return PRoomInfo.getBeanFromZipStr(jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:" + LoginPrefs.getClassroomId(tablet.app)));
        }
    }

    /** In class, the teacher opens the seed's paper in its course and the page pushes it (alert 101). */
    private AnswerFragment pushPaper() throws Exception {
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        // the seed's one course, "Fractions"
        await(() -> home.findViewById(R.id.item_course_bg) != null);
        home.findViewById(R.id.item_course_bg).performClick();
        CourseDetailFragment course = tablet.fragment(CourseDetailFragment.class);
        course.rightTab.performClick();
        await(() -> TeacherTablet.find(course.getView(), "Fractions quiz") != null);
        TeacherTablet.click(course.getView(), "Fractions quiz");
        TestPaperFragment paper = tablet.fragment(TestPaperFragment.class);
        pageAlerts(paper.webView, "{\"result\":101,\"data\":{\"pushType\":1,\"paperId\":\"301\"}}");
        return tablet.fragment(AnswerFragment.class);
    }

    @Test
    public void thePushedPaperReachesStudentsAndTheirAnswersReachTheTeacher() throws Exception {
        AnswerFragment answers = pushPaper();
        PRoomInfo state = room();
        assertEquals(2, state.getState());
        assertEquals("301", state.getTestPaperId());

        // The student's paper sends its answer (alert 105), which the student's tablet stores.
        String answer = GzipCodec.compress("{\"userId\":\"2001\",\"answer\":\"B\"}");
        tablet.asStudent(() -> RoomRedisFacade.uploadPtAnswer(tablet.app, state.getPushId(), answer, null),
                () -> new PtAnswerDao(tablet.app).getByUserId("2001") != null);
        assertTrue(new PtAnswerDao(tablet.app).getByUserId("2001").getUserAnswerStr().contains("\"answer\":\"B\""));

        answers.getView().findViewById(R.id.pp_back).performClick();
        TeacherTablet.idle();
        SubmitStatusDialog status = (SubmitStatusDialog) answers.getChildFragmentManager().findFragmentByTag(SubmitStatusDialog.class.toString());
        await(() -> status.getAllSubmitImgView().getVisibility() == View.VISIBLE);
        assertEquals("1", status.getSubmitNumTxt().getText().toString());
        assertEquals("1", status.getTotalNumTxt().getText().toString());
    }

    @Test
    public void answeringIsClosedForMarkingAndThenThePushEnds() throws Exception {
        AnswerFragment answers = pushPaper();
        answers.submitButton.performClick();
        await(() -> room().getState() == 3 && answers.getState() == 3);
        assertTrue(!answers.submitButton.isEnabled());

        answers.layoutContainer.performClick();
        await(() -> room().getState() == 0 && tablet.home.getFragmentManager().findFragmentByTag(AnswerFragment.class.toString()) == null);
    }
}
