package com.fenvolio.pclass.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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

    /** Runs a check and returns the update type it chose. */
    int check() {
        final int[] type = {-1};
        new UpdateChecker(activity, new UpdateChecker.UpdateCallback() {
            @Override public void onResult(AppUpdateCheckBean response, int updateType) { type[0] = updateType; }
            @Override public void onCheckDone() { }
        }).checkUpdate();
        SchoolTablet.await(() -> type[0] != -1);
        return type[0];
    }

    @Test
    public void currentVersionShowsNoUpdate() {
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals(0, check());
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
