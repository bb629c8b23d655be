package com.fenvolio.pclass.func.otherlogin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.func.start.StartActivity;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.WaitTchActivity;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.IdRes;
import com.obvivan.tools.base.util.activity.ActivityStack;
import com.obvivan.tools.base.util.crypto.DesUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A launcher hands its account over to the app, which logs in and opens the role's home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherLoginJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<OtherLoginActivity>> opened = new ArrayList<>();

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void close() {
        for (ActivityController<OtherLoginActivity> screen : opened) screen.destroy();
    }

    /** Opens the screen as the launcher does, with the password encrypted by the shared key. */
    private OtherLoginActivity handOver(String name, String pwd) {
        Intent intent = new Intent(app, OtherLoginActivity.class)
                .putExtra("from", "launcher")
                .putExtra("name", name)
                .putExtra("pwd", DesUtil.encrypt(pwd, app.getString(R.string.keyNum)));
        opened.add(Robolectric.buildActivity(OtherLoginActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    private static String awaitNext(Activity screen) {
        Intent[] next = new Intent[1];
        SchoolTablet.await(() -> {
            for (Intent i; next[0] == null && (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) next[0] = i;
            }
            return next[0] != null;
        });
        return next[0].getComponent().getClassName();
    }

    @Test
    public void aTeacherHandedOverByTheLauncherReachesTheTeacherHome() {
        OtherLoginActivity screen = handOver("teacher", "123456");
        assertEquals(GroupTchActivity.class.getName(), awaitNext(screen));
        assertEquals(1, LoginPrefs.getLoginState(app));
        assertEquals("1001", LoginPrefs.getUserId(app));
        assertEquals("teacher", LoginPrefs.getLoginName(app));
        assertFalse(SpUtil.getBoolean2(app, "is_https", true));
    }

    @Test
    public void aStudentIsSentToWaitForTheClass() {
        assertEquals(WaitTchActivity.class.getName(), awaitNext(handOver("student", "123456")));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        OtherLoginActivity refused = handOver("teacher", "654321");
        SchoolTablet.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertEquals("Wrong password", ((TextView) tip.getContentView().findViewById(IdRes.vpt_txt)).getText().toString());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void theSameAccountAlreadyLoggedInOnlyReportsTheDevice() {
        tablet.logIn("student");
        SpUtil.putString(app, "user_classes", "");
        // no other screen of the app is open, so it goes back through the splash
        ActivityStack.finishAll();
        OtherLoginActivity screen = handOver("student", "123456");
        assertEquals(StartActivity.class.getName(), awaitNext(screen));
        assertEquals("11", SpUtil.getString2(app, "user_classes", ""));
        // the splash it goes back through takes the student on, past the introduction
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(WaitTchActivity.class.getName(), awaitNext(splash));
    }

    @Test
    public void anAppTooOldForTheSchoolOffersTheForcedUpdate() {
        tablet.school.data.release.minVersion = "2.0";
        Dialog before = ShadowDialog.getLatestDialog();
        OtherLoginActivity screen = handOver("teacher", "123456");
        SchoolTablet.await(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, LoginPrefs.getLoginState(app));
    }
}
