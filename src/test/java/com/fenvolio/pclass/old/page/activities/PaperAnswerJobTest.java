package com.fenvolio.pclass.old.page.activities;

import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;

import app.redis.RedisClient;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.util.StoragePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pushed paper opens in a web page, whose alerts send the student's answers to the teacher. */
@RunWith(RobolectricTestRunner.class)
public class PaperAnswerJobTest {
    @Rule
    public final ClassroomStudent cls = new ClassroomStudent();

    static final String ANSWER = "{\"result\":105,\"data\":{\"answerJson\":\"[{\\\"itemId\\\":\\\"1\\\",\\\"answer\\\":\\\"B\\\"}]\"}}";

    /** The page calls alert(message), as the paper's script does. */
    static void alert(WebView web, String message) {
        shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), message, new JsResult(result -> { }));
    }

    /** The first entry of the action logs with action code c, or null while there is none. */
    static JSONObject loggedAction(int code) {
        File[] logs = new File(StoragePaths.getLogPath(RuntimeEnvironment.getApplication())).listFiles();
        try {
            for (File log : logs == null ? new File[0] : logs) {
                if (!log.getName().contains("_action_")) continue;
                for (String entry : new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split(";")) {
                    if (!entry.isEmpty() && new JSONObject(entry).getInt("c") == code) return new JSONObject(entry);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The paper the teacher pushed, open on the student's tablet, its answers asked for by the submit button. */
    private TaskPaperActivity submitThePushedPaper() throws Exception {
        cls.join();
        cls.runRedisService();
        StudentHomeJobTest.push(cls, StudentHomeJobTest.paper(cls));
        TaskPaperActivity task = cls.open(TaskPaperActivity.class, cls.awaitStarted(TaskPaperActivity.class));
        WebView web = task.findViewById(R.id.markWebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("taskTestPager.html?testPaperId=301&jid=2001"));
        Button submit = task.findViewById(R.id.submit_answer);
        alert(web, "{\"result\":108}");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("javascript:getAnswerJson()", shadowOf(web).getLastLoadedUrl());
        return task;
    }

    @Test
    public void answersSubmittedInThePageReachTheTeacher() throws Exception {
        TaskPaperActivity task = submitThePushedPaper();
        Button submit = task.findViewById(R.id.submit_answer);
        alert(task.findViewById(R.id.markWebView), ANSWER);
        String key = "com.fenvolio.pclasspcl_cache_pt_answer_stu:9001&p1";
        SchoolTablet.await(() -> RedisClient.holder.getInstance().getHashField(key, "2001") != null);
        assertEquals("[{\"itemId\":\"1\",\"answer\":\"B\"}]", GzipCodec.decompress(RedisClient.holder.getInstance().getHashField(key, "2001")));
        SchoolTablet.await(() -> submit.getText().toString().equals(task.getString(R.string.begin_marking)));
        assertFalse(submit.isEnabled());
    }

    @Test
    public void anAnswerSentWithTheSubmitButtonIsLoggedAsTheStudentsOwn() throws Exception {
        TaskPaperActivity task = submitThePushedPaper();
        alert(task.findViewById(R.id.markWebView), ANSWER);
        SchoolTablet.await(() -> loggedAction(5) != null);
        assertEquals(10, loggedAction(5).getInt("p"));
    }

    @Test
    public void anAnswerThatCannotBeSentGivesTheSubmitButtonBack() throws Exception {
        TaskPaperActivity task = submitThePushedPaper();
        cls.tablet.redis.stop();
        alert(task.findViewById(R.id.markWebView), ANSWER);
        Button submit = task.findViewById(R.id.submit_answer);
        SchoolTablet.await(() -> submit.isEnabled());
        assertEquals(task.getString(R.string.submit_answer), submit.getText().toString());
        assertEquals(task.getString(R.string.upload_canceled), ShadowToast.getTextOfLatestToast());
    }
}
