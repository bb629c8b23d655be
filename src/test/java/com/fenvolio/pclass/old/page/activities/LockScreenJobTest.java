package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher locks the class; the students' screens are masked and the keys of a managed
 * tablet are taken, until the teacher unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobTest {
    @Rule
    public final ClassroomStudent student = new ClassroomStudent();

    /** The last home-key order the tablet's device management got. */
    private String homeKey() {
        String last = null;
        for (Intent i : shadowOf(student.context).getBroadcastIntents()) {
            if (i.getAction() != null && i.getAction().endsWith("home")) last = i.getAction();
        }
        return last;
    }

    @Test
    public void theTeachersLockMasksTheScreenAndTakesTheKeysUntilUnlocked() throws Exception {
        // a managed tablet: its launcher carries the device-management label that DeviceControl looks for
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.android.launcher3";
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        launcher.applicationInfo.nonLocalizedLabel = "\u9886\u521b\u5e73\u677f\u7ba1\u7406";
        shadowOf(student.context.getPackageManager()).installPackage(launcher);
        View mask = student.join().findViewById(R.id.mask_view1);
        student.runRedisService();
        List<Object> done = new ArrayList<>();
        RedisRoomSender.INSTANCE.dealRedisFlag(student.context, true, ClassroomStudent.keep(done));
        SchoolTablet.await(() -> mask.getVisibility() == View.VISIBLE);
        assertEquals("com.linspirer.edu.disablehome", homeKey());

        RedisRoomSender.INSTANCE.dealRedisFlag(student.context, false, ClassroomStudent.keep(done));
        SchoolTablet.await(() -> mask.getVisibility() == View.GONE);
        assertEquals("com.linspirer.edu.enablehome", homeKey());
        assertEquals(2, done.size());
    }
}
