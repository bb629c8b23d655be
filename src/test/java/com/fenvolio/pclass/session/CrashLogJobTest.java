package com.fenvolio.pclass.session;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.func.info.AppInfoActivity;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.obvivan.tools.util.StoragePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A crash is kept as a .lpc log, which goes to the school box when the user logs out. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogJobTest {
    /** the box answers on port 80 of pcl_redis_ip */
    @Rule
    public final SchoolTablet tablet = new SchoolTablet(80);

    /** While the logs upload, an action logged off the main thread waits and is written afterwards. */
    @Test
    public void anActionLoggedDuringTheUploadIsKept() throws Exception {
        tablet.logIn("teacher");
        ActionLogger.INSTANCE.setEnabled(false);
        Thread rollCall = new ActionLogThread(tablet.context, "dianming", 7, 3);
        rollCall.start();
        rollCall.join();
        ActionLogger.INSTANCE.setEnabled(true);
        File dir = new File(StoragePaths.getLogPath(tablet.context));
        await(() -> dir.listFiles() != null && dir.listFiles().length == 1);
        assertTrue(new String(java.nio.file.Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8).contains("dianming"));
    }

    @Test
    public void aCrashLogGoesToTheBoxOnLogout() throws Exception {
        tablet.logIn("teacher");
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("pen lost");
        });
        crashing.start();
        crashing.join();
        File[] logs = new File(StoragePaths.getLogPath(tablet.context)).listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName(), logs[0].getName().matches("EL_1001_1_\\d+\\.lpc"));

        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        info.findViewById(R.id.exitBtn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, tablet.context.getString(R.string.exit)).performClick();
        SchoolTablet.started(LoginActivity.class);
        await(() -> !new File(StoragePaths.getLogPath(tablet.context)).exists());
        String uploaded = null;
        for (Map.Entry<String, byte[]> f : tablet.school.files.entrySet()) {
            if (f.getKey().endsWith(logs[0].getName())) uploaded = new String(f.getValue(), StandardCharsets.UTF_8);
        }
        assertTrue(uploaded, uploaded.contains("java.lang.IllegalStateException: pen lost"));
    }
}
