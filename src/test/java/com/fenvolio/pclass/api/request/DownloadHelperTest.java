package com.fenvolio.pclass.api.request;

import android.app.Activity;
import android.content.Context;

import com.fenvolio.pclass.R;
import com.obvivan.tools.base.util.prefs.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.school.SchoolServer;

import static com.fenvolio.pclass.SchoolTablet.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Downloads through DownloadHelper and ContentDownloadHelper from the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    Context app;
    SchoolServer server;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SchoolServer.start(0, app.getString(R.string.des_cipher_key));
        server.pointAt(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    static class Listener extends DownloadListener {
        final List<Integer> progress = new ArrayList<>();
        File file;
        Exception error;

        @Override public void onStart() { }
        @Override public void onProgress(float p) { progress.add((int) p); }
        @Override public void onFinish(File f) { file = f; }
        @Override public void onError(Exception e) { error = e; }
    }

    @Test
    public void downloadReportsRisingProgressThenTheFileAndReusesItsCachedCopy() throws Exception {
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        server.files.put("lesson.pdf", content);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://" + server.host() + "/files/lesson.pdf";

        Listener first = new Listener();
        DownloadHelper.startDownload(activity, url, first);
        await(() -> first.file != null || first.error != null);
        assertNull(first.error);
        assertArrayEquals(content, Files.readAllBytes(first.file.toPath()));
        for (int i = 1; i < first.progress.size(); i++) assertTrue(first.progress.get(i) > first.progress.get(i - 1));
        assertEquals(100, (int) first.progress.get(first.progress.size() - 1));

        Listener again = new Listener();
        DownloadHelper.startDownload(activity, url, again);
        await(() -> again.file != null || again.error != null);
        assertEquals(first.file, again.file);
        assertTrue(again.progress.isEmpty());
    }

    @Test
    public void missingFileIsReportedAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        DownloadHelper.startDownload(activity, "http://" + server.host() + "/files/none.pdf", listener);
        await(() -> listener.file != null || listener.error != null);
        assertNotNull(listener.error);
        assertNull(listener.file);
    }

    @Test
    public void boxDetailFileIsSavedUnderTheNameTheBoxGives() throws Exception {
        SpUtil.putString(app, "pcl_redis_ip", server.host());
        Listener listener = new Listener();
        ClassroomRequests.requestDetailFiles(app, listener);
        await(() -> listener.file != null || listener.error != null);
        assertEquals("detail.txt", listener.file.getName());
        assertTrue(new String(Files.readAllBytes(listener.file.toPath())).contains("hostname=school-box"));
    }
}
