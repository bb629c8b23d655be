package com.fenvolio.pclass.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.obvivan.tools.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.school.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check against the stand-in's releases; the app's version is 1.0. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    Context app;
    SchoolServer server;
    Activity activity;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SchoolServer.start(0, app.getString(R.string.des_cipher_key));
        server.pointAt(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a check and returns the update type it chose. */
    int check() throws InterruptedException {
        final int[] type = {-1};
        new UpdateChecker(activity, new UpdateChecker.UpdateCallback() {
            @Override public void onResult(AppUpdateCheckBean response, int updateType) { type[0] = updateType; }
            @Override public void onCheckDone() { }
        }).checkUpdate();
        await(() -> type[0] != -1);
        return type[0];
    }

    @Test
    public void newerReleaseIsOfferedAndOneBelowTheMinimumIsForcedAndInstalled() throws Exception {
        server.data.release.latestVersion = "2.0";
        assertEquals(1, check());
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing());
        assertEquals(View.VISIBLE, optional.findViewById(R.id.cancelBtn).getVisibility());

        server.data.release.minVersion = "1.5";
        assertEquals(2, check());
        Dialog forced = ShadowDialog.getLatestDialog();
        assertNotSame(optional, forced);
        assertEquals(View.GONE, forced.findViewById(R.id.cancelBtn).getVisibility());

        forced.findViewById(R.id.confirmBtn).performClick();
        File apk = new File(StoragePaths.getCachePath(app), "aixuepai.apk");
        byte[] release = server.files.get("pclass.apk");
        await(() -> apk.length() == release.length);
        assertArrayEquals(release, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void currentVersionShowsNoUpdate() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals(0, check());
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
