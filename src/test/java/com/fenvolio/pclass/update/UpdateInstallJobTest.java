package com.fenvolio.pclass.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.func.start.StartActivity;
import com.fenvolio.pclass.util.DeviceControl;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.util.AppInfoUtil;
import com.obvivan.tools.util.StoragePaths;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import standin.school.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An update the school offers or demands is downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateInstallJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();
    private final Application app = RuntimeEnvironment.getApplication();
    private final String display = Build.DISPLAY;
    private SchoolServer server;

    @Before
    public void start() {
        server = tablet.school;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void stop() {
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", display);
        ReflectionHelpers.setStaticField(DeviceControl.class, "mode", 0);
    }

    /** Waits for the update dialog that the screen shows, and confirms it. */
    private static void confirmTheUpdate(Dialog before) {
        SchoolTablet.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn);
        assertTrue(confirm.isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tag_update), confirm.getText().toString());
        confirm.performClick();
    }

    /** The installer screen that this screen opened, once it opens it. */
    private static Intent awaitInstaller(Activity screen) {
        Intent[] found = new Intent[1];
        SchoolTablet.await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aLoginRefusedAsTooOldDownloadsTheForcedUpdateAndOpensTheInstaller() throws Exception {
        server.data.release.minVersion = "2.0";
        Dialog before = ShadowDialog.getLatestDialog();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.lag_ed_name)).setText("teacher");
        ((EditText) login.findViewById(R.id.lag_ed_pwd)).setText("123456");
        login.findViewById(R.id.lag_btn_login).performClick();
        confirmTheUpdate(before);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).getVisibility());

        Intent install = awaitInstaller(login);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(StoragePaths.getCachePath(app), "aixuepai.apk");
        assertArrayEquals(server.files.get("pclass.apk"), Files.readAllBytes(apk.toPath()));
        assertEquals(0, LoginPrefs.getLoginState(app));
    }

    @Test
    public void onTheSchoolsManagedTabletTheOfferedUpdateInstallsWithoutTheInstallerScreen() {
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "PCLASS-TAB.20240101.SZWX");
        server.data.release.latestVersion = "2.0";
        SpUtil.putInt(app, "app_verson", AppInfoUtil.getVersionCode(app));
        Dialog before = ShadowDialog.getLatestDialog();
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        confirmTheUpdate(before);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).getVisibility());

        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        SchoolTablet.await(() -> installer.getAllSessions().size() == 1);
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
        }
    }
}
