package com.fenvolio.pclass.func.start;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.func.rejoinpclass.ReJoinPclassActivity;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.IntroduceActivity;
import com.fenvolio.pclass.old.page.activities.WaitTchActivity;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.util.AppInfoUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import standin.school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash checks for an update, then opens the screen that the saved state calls for. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0, app.getString(R.string.des_cipher_key));
        server.pointAt(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves what an earlier run of this version left: login state, and the account's type and ids. */
    private void saved(int loginState, int userType) {
        SpUtil.putInt(app, "app_verson", AppInfoUtil.getVersionCode(app));
        LoginPrefs.saveLoginState(app, loginState);
        LoginPrefs.saveUserType(app, userType);
        LoginPrefs.saveUserId(app, userType == 2 ? "1001" : "2001");
        LoginPrefs.saveSchoolId(app, "1");
    }

    /** Starts the splash and returns the screen it opens within 5 s of its clock, or null. */
    private Class<?> start() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                assertTrue(splash.isFinishing());
                return Class.forName(next.getComponent().getClassName());
            }
            Thread.sleep(20L);
        }
        return null;
    }

    @Test
    public void aFirstRunOpensTheIntroduction() throws Exception {
        assertEquals(IntroduceActivity.class, start());
    }

    @Test
    public void aLoggedOutUserGetsTheLogin() throws Exception {
        saved(0, 3);
        assertEquals(LoginActivity.class, start());
    }

    @Test
    public void aStudentWaitsForTheTeacher() throws Exception {
        saved(1, 3);
        assertEquals(WaitTchActivity.class, start());
    }

    @Test
    public void aTeacherGetsTheTeacherHome() throws Exception {
        saved(1, 2);
        assertEquals(GroupTchActivity.class, start());
    }

    @Test
    public void aTeacherWhoWasInAClassIsTakenBackToIt() throws Exception {
        saved(2, 2);
        assertEquals(ReJoinPclassActivity.class, start());
    }

    @Test
    public void anOfferedUpdateHoldsTheStart() throws Exception {
        saved(1, 2);
        server.data.release.latestVersion = "2.0";
        assertNull(start());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
    }
}
