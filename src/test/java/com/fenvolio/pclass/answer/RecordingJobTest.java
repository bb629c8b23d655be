package com.fenvolio.pclass.answer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.RecordPreviewActivity;
import com.fenvolio.pclass.old.upload.UploadService;
import com.fenvolio.videotapetest.ScreenRecordTest.LastRecorder;
import com.fenvolio.whiteboard.ViewIds;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A whiteboard recording is previewed, saved to a course, uploaded and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = LastRecorder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    @Test
    public void theBoardsRecordingIsSavedToACourseUploadedInPartsAndListed() throws Exception {
        tablet.logIn("teacher");
        Activity home = Robolectric.buildActivity(GroupTchActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        // the service the home screen starts, run as Android would
        Robolectric.buildService(UploadService.class, shadowOf(home.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        FreeWhiteboardJobTest.openWhiteboardTab(screen);
        LastRecorder.last = null;
        screen.findViewById(ViewIds.wb_btn_record).performClick();
        await(() -> LastRecorder.last != null);
        // what the device's encoder writes: 6 MiB, so it goes up in two parts
        Files.write(new File(LastRecorder.last.getOutputPath()).toPath(), new byte[6 << 20]);
        screen.findViewById(ViewIds.wb_btn_stop_record).performClick();
        Intent preview = SchoolTablet.started(RecordPreviewActivity.class);

        RecordPreviewActivity previewScreen = Robolectric.buildActivity(RecordPreviewActivity.class, preview).setup().get();
        await(() -> previewScreen.findViewById(R.id.frameLayout_loading).getVisibility() != View.VISIBLE);
        // the delete dialog's Cancel keeps the recording
        previewScreen.findViewById(R.id.record_preview_delete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        find(delete.getWindow().getDecorView(), "Cancel").performClick();
        assertEquals(View.GONE, previewScreen.findViewById(R.id.frameLayout_loading).getVisibility());
        previewScreen.findViewById(R.id.record_preview_save).performClick();
        await(() -> ShadowDialog.getLatestDialog() != delete);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) chooser.findViewById(R.id.q_content)).setText("Fractions lesson");
        find(chooser, "Upload after saving").performClick();
        chooser.findViewById(R.id.btn_toupiao_qd).performClick();
        await(() -> !tablet.school.archives.isEmpty());
        Map<String, String> archive = tablet.school.archives.get(0);
        assertEquals("Fractions lesson", archive.get("resName"));
        assertEquals("101", archive.get("courseId"));
        assertEquals("2", archive.get("filePartNum"));

        screen.findViewById(R.id.tab_3).performClick();
        await(() -> find(screen, "Recordings") != null);
        find(screen, "Recordings").performClick();
        await(() -> screen.findViewById(R.id.courseName) != null);
        assertEquals("Fractions", ((TextView) screen.findViewById(R.id.courseName)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.record_count)).getText().toString());
    }
}
