package com.fenvolio.pclass.answer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.dao.FolderDao;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.RecordPreviewActivity;
import com.fenvolio.pclass.old.upload.UploadService;
import com.fenvolio.pclass.old.upload.result.IntPair;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.videotapetest.ScreenRecordTest.LastRecorder;
import com.fenvolio.whiteboard.ViewIds;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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
import static org.junit.Assert.assertTrue;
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
        View screen = saveARecordingToUpload();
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

    /** Holds the upload at its first progress report until released. */
    public static class HeldUpload {
        final CountDownLatch sending = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        volatile Thread uploader;
        volatile int recordId;

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onProgress(IntPair progress) throws InterruptedException {
            if (uploader == null) {
                recordId = progress.getFirst();
                uploader = Thread.currentThread();
                sending.countDown();
                release.await(30, TimeUnit.SECONDS);
            }
        }
    }

    @Test
    public void deletingARecordingWhileItUploadsStopsTheUpload() throws Exception {
        HeldUpload held = new HeldUpload();
        EventBus.getDefault().register(held);
        try {
            View screen = saveARecordingToUpload();
            await(() -> held.sending.getCount() == 0);
            screen.findViewById(R.id.tab_3).performClick();
            await(() -> find(screen, "Recordings") != null);
            find(screen, "Recordings").performClick();
            await(() -> screen.findViewById(R.id.folder_row) != null);
            screen.findViewById(R.id.folder_row).performClick();
            // the row of the recording that is going up shows its delete button
            ViewGroup records = screen.findViewById(R.id.rv_usertap_upload_container);
            View[] delete = {null};
            await(() -> {
                for (int i = 0; i < records.getChildCount(); i++) {
                    View button = records.getChildAt(i).findViewById(R.id.record_adapter_delete_button);
                    if (button != null && button.getVisibility() == View.VISIBLE) delete[0] = button;
                }
                return delete[0] != null;
            });
            delete[0].performClick();
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm").performClick();
        } finally {
            held.release.countDown();
            EventBus.getDefault().unregister(held);
        }
        held.uploader.join(30000);
        shadowOf(Looper.getMainLooper()).idle();
        for (RecordBean record : new FolderDao(tablet.context).getByCourseIdAndJid("101", LoginPrefs.getUserId(tablet.context)).getRecordBeens()) {
            if (record.getId() == held.recordId) assertEquals(0, record.getState());
        }
        assertTrue(tablet.school.archives.isEmpty());
    }

    /** Records the board, saves the recording to the course Fractions and starts its upload; returns the home screen. */
    private View saveARecordingToUpload() throws Exception {
        tablet.logIn("teacher");
        Activity home = Robolectric.buildActivity(GroupTchActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        // the service the home screen starts, run as Android would
        UploadService uploads = Robolectric.buildService(UploadService.class, shadowOf(home.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
        // and bound, as Android binds it for the recordings' tab
        shadowOf(home.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(home, UploadService.class), uploads.onBind(null));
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
        return screen;
    }
}
