package com.fenvolio.pclass.old.redis;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.fenvolio.pclass.old.page.activities.ClassroomStudent;
import com.fenvolio.pclass.old.page.activities.TeacherTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.rentevio.student.CDevice;
import com.rentevio.student.Config;
import com.rentevio.student.RemoteControlService;
import com.rentevio.student.utils.WebAPI;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A student in class joins the teacher's screen broadcast once the teacher syncs the
 * screen, and opens the tablet's cast settings when the teacher asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSyncJoinJobTest {
    @Rule
    public final ClassroomStudent student = new ClassroomStudent();
    private ServiceController<RemoteControlService> runtime;

    /** The screen-share runtime's service, bound as Android binds it. */
    @Before
    public void screenShareRuntime() throws Exception {
        // Config keeps the first Application it is given; each test has its own.
        Field application = Config.class.getDeclaredField("sApplication");
        application.setAccessible(true);
        application.set(null, null);
        runtime = Robolectric.buildService(RemoteControlService.class).create();
        shadowOf(student.context).setComponentNameAndServiceForBindService(
                new ComponentName(student.context, RemoteControlService.class), runtime.get().onBind(null));
    }

    @After
    public void stopRuntime() {
        CDevice.getInstance().uninit();
        runtime.destroy();
    }

    @Test
    public void whenTheTeacherSyncsTheScreenTheStudentJoinsTheBroadcast() throws Exception {
        student.join();
        student.runRedisService();
        // the teacher's tablet turns screen sync on for the class, as it does once the class opens
        SpUtil.putBoolean(student.context, "syn_with_zrt", true);
        RedisRoomSender.INSTANCE.checkStudentRedis(student.context);
        TeacherTablet.await(() -> CDevice.getInstance().isLogin());
        WebAPI joined = WebAPI.getInstance();
        assertEquals("2001", joined.getUserID());
        assertEquals("Tom Reed", joined.getAlias());
        assertEquals(ClassroomStudent.ROOM, joined.getClassID());
    }

    @Test
    public void theTeachersCastRequestOpensTheTabletsWirelessDisplaySettings() throws Exception {
        // the tablet's system settings app, which offers the wireless display screen
        ShadowPackageManager packages = shadowOf(student.context.getPackageManager());
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.android.settings";
        settings.applicationInfo = new ApplicationInfo();
        settings.applicationInfo.packageName = settings.packageName;
        settings.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        packages.installPackage(settings);
        ComponentName display = new ComponentName(settings.packageName, "com.android.settings.WifiDisplaySettings");
        packages.addActivityIfNotPresent(display);
        IntentFilter filter = new IntentFilter("android.settings.WIFI_DISPLAY_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(display, filter);

        student.join();
        RedisTasks.startIntStringTask(student.context, 26, "2001");
        Intent[] opened = new Intent[1];
        TeacherTablet.await(() -> {
            for (Intent i; opened[0] == null && (i = shadowOf(student.context).getNextStartedActivity()) != null; ) {
                if (display.equals(i.getComponent())) opened[0] = i;
            }
            return opened[0] != null;
        });
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
