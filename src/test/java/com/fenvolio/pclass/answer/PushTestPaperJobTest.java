package com.fenvolio.pclass.answer;

import android.app.Fragment;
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

/** Job 36: the teacher pushes a test paper and follows the students' answers. */
@RunWith(RobolectricTestRunner.class)
public class PushTestPaperJobTest {
    @Rule
    public final TeacherTablet tablet = new TeacherTablet();

    private <T extends Fragment> T fragment(Class<T> type) {
        Fragment[] found = new Fragment[1];
        await(() -> (found[0] = tablet.home.getFragmentManager().findFragmentByTag(type.toString())) != null
                && found[0].getView() != null);
        return type.cast(found[0]);
    }

    /** The paper page calls alert(JSON), as its script does. */
    static void pageAlerts(WebView page, String json) {
        shadowOf(page).getWebChromeClient().onJsAlert(page, shadowOf(page).getLastLoadedUrl(), json, new JsResult(r -> { }));
        TeacherTablet.idle();
    }

    @Test
    public void thePushedPaperReachesStudentsAndTheirAnswersReachTheTeacher() throws Exception {
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        // the seed's one course, "Fractions"
        home.findViewById(R.id.item_course_bg).performClick();
        CourseDetailFragment course = fragment(CourseDetailFragment.class);
        course.rightTab.performClick();
        await(() -> TeacherTablet.find(course.getView(), "Fractions quiz") != null);
        TeacherTablet.click(course.getView(), "Fractions quiz");
        TestPaperFragment paper = fragment(TestPaperFragment.class);
        pageAlerts(paper.webView, "{\"result\":101,\"data\":{\"pushType\":1,\"paperId\":\"301\"}}");

        AnswerFragment answers = fragment(AnswerFragment.class);
        String room = LoginPrefs.getClassroomId(tablet.app);
        PRoomInfo state;
        try (Jedis jedis = tablet.jedis()) {
            state = PRoomInfo.getBeanFromZipStr(jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:" + room));
        }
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
}
