package com.obvivan.tools.http;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.school.SchoolServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tools demo's HTTP screen requests a URL through the library's client and shows the answer. */
@RunWith(RobolectricTestRunner.class)
public class HttpDemoListTest {

    @Test
    public void requestShowsTheAnswer() throws Exception {
        SchoolServer server = SchoolServer.start(0, "unused-key");
        try {
            HttpDemoList demo = Robolectric.buildActivity(HttpDemoList.class).setup().get();
            ((EditText) demo.findViewById(R.id.edit_http_url)).setText("http://" + server.host() + "/info/getbasic.php");
            demo.findViewById(IdRes.btn_okhttp).performClick();
            TextView result = demo.findViewById(R.id.text_http_result);
            for (int i = 0; i < 1000 && !result.getText().toString().contains("hostname"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(result.getText().toString().contains("\"hostname\":\"school-box\""));
        } finally {
            server.stop();
        }
    }
}
