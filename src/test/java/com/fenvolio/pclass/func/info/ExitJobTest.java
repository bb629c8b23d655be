package com.fenvolio.pclass.func.info;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.util.StoragePaths;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.school.SchoolServer;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Exit from the info screen logs out, and a teacher in class closes the class first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ExitJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet(80);

    /** Taps exit on the info screen and confirms in the dialog. */
    void exit() {
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        info.findViewById(R.id.exitBtn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, tablet.context.getString(R.string.exit)).performClick();
    }

    @Test
    public void exitingLogsOutToTheLoginScreen() {
        tablet.logIn("teacher");
        exit();
        SchoolTablet.started(LoginActivity.class);
        assertEquals(0, LoginPrefs.getLoginState(tablet.context));
    }

    @Test
    public void aTeacherInClassClosesTheClassAndHandsInTheSavedEventsFirst() throws Exception {
        tablet.logIn("teacher");
        SchoolServer.Classroom room = new SchoolServer.Classroom();
        room.classroomId = "9001";
        room.jid = "1001";
        tablet.school.classrooms.put(room.classroomId, room);
        LoginPrefs.saveClassroomId(tablet.context, "9001");
        LoginPrefs.saveLoginState(tablet.context, 2);
        File events = new File(StoragePaths.getFilesPath(tablet.context), "1_9001_event_1.lpc");
        Files.write(events.toPath(), "[]".getBytes());
        exit();
        SchoolTablet.started(LoginActivity.class);
        assertFalse(room.open);
        assertFalse(events.exists());
        assertTrue(tablet.school.files.keySet().stream().anyMatch(name -> name.endsWith("_1_9001_event_1.lpc")));
    }
}
