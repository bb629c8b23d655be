package com.fenvolio.pclass.old.page.activities;

import android.os.Environment;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.answer.FreeWhiteboardJobTest;
import com.fenvolio.videotapetest.ScreenRecordTest.LastRecorder;
import com.fenvolio.videotapetest.recorder2.ScreenRecordController;
import com.fenvolio.whiteboard.ViewIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;

import static com.fenvolio.pclass.SchoolTablet.await;
import static org.junit.Assert.assertEquals;

/** The class video the teacher records pauses when the teacher leaves for another tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land", shadows = LastRecorder.class)
public class ClassVideoJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    @Test
    public void leavingTheBoardForAnotherTabPausesTheRecording() {
        // 1 GB free, so the recording is allowed
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        tablet.logIn("teacher");
        GroupTchActivity home = Robolectric.buildActivity(GroupTchActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        FreeWhiteboardJobTest.openWhiteboardTab(screen);
        LastRecorder.last = null;
        screen.findViewById(ViewIds.wb_btn_record).performClick();
        ScreenRecordController recorder = ScreenRecordController.getInstance(tablet.context);
        await(recorder::isRecording);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, LastRecorder.last.getState());
        await(() -> {
            screen.findViewById(R.id.tab_1).performClick();
            return recorder.isPaused();
        });
    }
}
