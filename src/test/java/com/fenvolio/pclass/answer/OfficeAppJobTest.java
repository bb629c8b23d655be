package com.fenvolio.pclass.answer;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import standin.school.SchoolServer;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A document opens in the office app, and the class app comes back when it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = OfficeAppJobTest.TaskToFront.class)
public class OfficeAppJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    /** The system's task switcher, noting which task is brought to the front. */
    @Implements(ActivityManager.class)
    public static class TaskToFront extends ShadowActivityManager {
        static int task = -1;

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            task = taskId;
        }
    }

    @Test
    public void aDocumentOpensInTheOfficeAppAndItsCloseBringsTheClassBack() throws Exception {
        SchoolServer.Courseware doc = new SchoolServer.Courseware();
        doc.coursewareId = "502";
        doc.coursewareName = "Fraction slides";
        doc.coursewareType = 6;
        doc.file = "slides.ppt";
        tablet.school.data.courses.get(0).coursewares.add(doc);
        tablet.school.files.put("slides.ppt", "slides".getBytes(StandardCharsets.UTF_8));
        PackageInfo office = new PackageInfo();
        office.packageName = tablet.context.getString(R.string.pclass_wps_package_name);
        shadowOf(tablet.context.getPackageManager()).installPackage(office);
        tablet.logIn("teacher");
        GroupTchActivity home = Robolectric.buildActivity(GroupTchActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        await(() -> find(screen, "Fractions") != null);
        ((View) find(screen, "Fractions").getParent()).findViewById(R.id.item_course_bg).performClick();
        await(() -> find(screen, "Fraction slides") != null);
        ((View) find(screen, "Fraction slides").getParent()).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tablet.context.getString(R.string.pclass_courseware_dialog_button_2)).performClick();
        Intent[] opened = {null};
        await(() -> {
            Intent i = shadowOf(home).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) opened[0] = i;
            return opened[0] != null;
        });
        assertEquals(office.packageName, opened[0].getPackage());
        String uri = opened[0].getData().toString();
        assertTrue(uri, uri.startsWith("content://com.fenvolio.pclass/") && uri.endsWith(".ppt"));

        // the office app closes the document
        tablet.context.sendBroadcast(new Intent("cn.wps.moffice.file.close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getTaskId(), TaskToFront.task);
    }
}
