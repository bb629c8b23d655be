package com.fenvolio.pclass.func.init;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.screen.ScreenShareManager;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.answer.WhiteboardPageFragment;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.TeacherTablet;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import redis.clients.jedis.Jedis;
import standin.companion.TeacherCompanion;

import static com.fenvolio.pclass.old.page.activities.TeacherTablet.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher's class is mirrored to the classroom's screen through the companion app, and
 * a broadcast of the teacher's screen is stopped, after asking, when the teacher changes tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherScreenSyncJobTest {
    @Rule
    public final TeacherTablet tablet = new TeacherTablet();
    private TeacherCompanion companion;

    @Before
    public void installTheCompanion() {
        companion = TeacherCompanion.install(tablet.app);
    }

    /** The screen-share SDK's state lives as long as the app: it is let go as the app ends. */
    @After
    public void endTheApp() throws Exception {
        ScreenShareManager.instance.closeScreenSync(tablet.app);
        Object sdk = ReflectionHelpers.callStaticMethod(Class.forName("com.rentevio.core.EDevice"), "getInstance");
        ReflectionHelpers.callInstanceMethod(sdk, "uninit");
    }

    /** Whether the class's state in Redis tells the students to join the teacher's screen. */
    private boolean studentsToldToJoin() {
        try (Jedis jedis = tablet.jedis()) {
            String state = jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:" + LoginPrefs.getClassroomId(tablet.app));
            return state != null && PRoomInfo.getBeanFromZipStr(state).isSynWithZRT();
        }
    }

    @Test
    public void aClassStartedWhileLinkedIsMirroredToTheClassroomScreen() throws Exception {
        tablet.school.data.isBroadcast = 1;
        companion.connect("127.0.0.1");
        tablet.login();
        tablet.startClass();
        await(() -> companion.classId != null);
        assertEquals(LoginPrefs.getClassroomId(tablet.app), companion.classId);
        assertEquals("1", companion.school);
        assertEquals("1001", companion.userId);
        assertEquals("Ms. Lee", companion.userName);
        assertTrue(companion.students, companion.students.contains("{\"id\":\"2001\",\"name\":\"Tom Reed\""));
        await(this::studentsToldToJoin);
    }

    @Test
    public void linkingAfterTheClassStartedMirrorsItAndLosingTheLinkTellsTheStudents() throws Exception {
        tablet.school.data.isBroadcast = 1;
        tablet.login();
        tablet.startClass();
        assertNull(companion.classId);
        companion.connect("127.0.0.1");
        await(() -> companion.classId != null);
        assertEquals(LoginPrefs.getClassroomId(tablet.app), companion.classId);
        assertTrue(companion.students, companion.students.contains("\"id\":\"2001\""));

        companion.disconnect();
        await(() -> !studentsToldToJoin());
    }

    @Test
    public void aSchoolWithoutBroadcastsGivesTheClassroomScreenNoClass() throws Exception {
        companion.connect("127.0.0.1");
        tablet.login();
        tablet.startClass();
        await(() -> "1001".equals(companion.userId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(companion.classId);
        assertNull(companion.students);
    }

    @Test
    public void changingTabsWhileBroadcastingAsksAndThenStopsTheBroadcast() throws Exception {
        tablet.school.data.isBroadcast = 1;
        companion.connect("127.0.0.1");
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        await(() -> companion.classId != null);
        companion.toggleDesktopLive();
        SchoolTablet.tapTab(home.findViewById(R.id.tab_2));
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(companion.desktopLive);
        TeacherTablet.click(ask, tablet.app.getString(R.string.chat_yes));
        assertFalse(companion.desktopLive);
        await(() -> home.getFragmentManager().findFragmentByTag(WhiteboardPageFragment.class.toString()) != null);
    }

    @Test
    public void reopeningWithAStudentWhoseDetailsCannotBeReadSendsNoBrokenRoster() throws Exception {
        String teacher = "{\"tchId\":\"1001\",\"tchName\":\"Ms. Lee\",\"tchPhoto\":\"p\"}";
        String tom = "{\"stuId\":\"2001\",\"stuName\":\"Tom Reed\",\"stuPhoto\":\"p\"}";
        companion.connect("127.0.0.1");
        ScreenShareManager.instance.openScreenSync(tablet.app, "1", "c1", true, teacher, "[" + tom + "]");
        await(() -> "c1".equals(companion.classId));
        ScreenShareManager.instance.openScreenSync(tablet.app, "1", "c2", true, teacher,
                "[" + tom + ",{\"stuId\":\"2002\",\"stuName\":\"Ann Wu\"}]");
        companion.connect("127.0.0.1");
        await(() -> "c2".equals(companion.classId));
        assertNull(companion.students);
    }

    @Test
    public void anOlderCompanionIsUpdatedFromTheBundledPackageInTheAppsOwnStorage() throws Exception {
        PackageInfo older = tablet.app.getPackageManager().getPackageInfo(TeacherCompanion.PACKAGE, 0);
        older.versionCode = 301;
        shadowOf(tablet.app.getPackageManager()).installPackage(older);
        tablet.login();
        Intent[] install = {null};
        await(() -> {
            Intent started = shadowOf(tablet.app).getNextStartedActivity();
            if (started != null && "application/vnd.android.package-archive".equals(started.getType())) install[0] = started;
            return install[0] != null;
        });
        try (InputStream bundled = tablet.app.getResources().openRawResource(R.raw.lib_t);
             InputStream given = tablet.app.getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals(bundled.readAllBytes(), given.readAllBytes());
        }
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "libs").exists());
    }
}
