package com.fenvolio.videotapetest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.widget.Button;
import android.widget.TextView;

import com.fenvolio.videotapetest.recorder2.ScreenRecordController;
import com.fenvolio.videotapetest.view.DemoSurfaceView;

import com.fenvolio.pclass.SchoolTablet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenRecordTest.LastRecorder.class)
public class ScreenRecordTest {

    /** Robolectric's MediaRecorder, remembering the last one prepared. */
    @Implements(MediaRecorder.class)
    public static class LastRecorder extends ShadowMediaRecorder {
        public static LastRecorder last;

        @Override
        @Implementation
        protected void prepare() {
            last = this;
            super.prepare();
        }
    }

    /** The system's grant of a screen capture, as the permission screen returns it. */
    static class Grant extends IMediaProjection.Stub {
        public void start(IMediaProjectionCallback callback) {}
        public void stop() {}
        public boolean canProjectAudio() { return false; }
        public boolean canProjectVideo() { return true; }
        public boolean canProjectSecureVideo() { return false; }
        public int applyVirtualDisplayFlags(int flags) { return flags; }
        public void registerCallback(IMediaProjectionCallback callback) {}
        public void unregisterCallback(IMediaProjectionCallback callback) {}
        public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) {}
        public int getTaskId() { return -1; }
        public void setTaskId(int taskId) {}
        public boolean isValid() { return true; }
        public void notifyVirtualDisplayCreated(int displayId) {}
    }

    ActivityController<MainActivity> controller;
    Activity activity;

    @Before
    public void open() throws ReflectiveOperationException {
        SchoolTablet.freshStatics();
        LastRecorder.last = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        ScreenRecordController.getInstance(activity).stopRecording();
        controller.pause().stop().destroy();
    }

    Button button(String text) {
        return (Button) SchoolTablet.find(activity.getWindow().getDecorView(), text);
    }

    Display captureDisplay() {
        DisplayManager dm = activity.getSystemService(DisplayManager.class);
        for (Display d : dm.getDisplays()) {
            if ("ScreenRecord".equals(d.getName())) return d;
        }
        return null;
    }

    /** Taps start and answers the capture request. */
    void startWith(int result) {
        button("Start").performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(request.intent.getComponent().getClassName().contains("MediaProjectionPermission"));
        Intent data = new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Grant().asBinder());
        shadowOf(activity).receiveResult(request.intent, result, data);
    }

    @Test
    public void startPauseResumeStopRecordTheScreenToAFile() {
        startWith(Activity.RESULT_OK);
        LastRecorder recorder = LastRecorder.last;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        File file = new File(recorder.getOutputPath());
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), file.getParentFile());
        assertTrue(file.getName().matches("SR-\\d+x\\d+-\\d+\\.mp4"));
        assertTrue(file.getParentFile().isDirectory());
        assertTrue(captureDisplay() != null);

        TextView pause = (TextView) activity.findViewById(ViewIds.btn_pause);
        pause.performClick();
        ScreenRecordController controller = ScreenRecordController.getInstance(activity);
        assertTrue(controller.isPaused());
        assertEquals("resume", pause.getText().toString());
        pause.performClick();
        assertTrue(controller.isRecording());
        assertEquals("pause", pause.getText().toString());

        button("Stop").performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(controller.isStopped());
        assertNull(captureDisplay());
        shadowOf(Looper.getMainLooper()).idle();

        // its second screen records with the same controller
        button("Surface").performClick();
        activity = Robolectric.buildActivity(SurfaceActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        startWith(Activity.RESULT_OK);
        assertTrue(controller.isRecording());
        button("Stop").performClick();
        assertTrue(controller.isStopped());
    }

    /** Shows its five buttons and its surface, none of the tools demo's; each button lies whole on the screen. */
    void showsItsOwnButtonsWhole() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(ViewIds.surfaceView) instanceof DemoSurfaceView);
        List<Button> buttons = SchoolTablet.buttons(activity.getWindow().getDecorView());
        List<String> texts = new ArrayList<>();
        for (Button b : buttons) texts.add(b.getText().toString());
        assertEquals(List.of("Start", "pause", "Stop", "Surface", "Move"), texts);
        for (Button b : buttons) {
            Rect shown = new Rect();
            assertTrue(b.getText() + " is off the screen", b.getGlobalVisibleRect(shown));
            assertEquals(b.getText() + " is cut", b.getWidth() * b.getHeight(), shown.width() * shown.height());
        }
    }

    @Test
    public void bothScreensShowJustTheirButtons() {
        showsItsOwnButtonsWhole();
        button("Surface").performClick();
        activity = Robolectric.buildActivity(SurfaceActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        showsItsOwnButtonsWhole();
    }

    @Test
    public void refusedCaptureRecordsNothing() {
        startWith(Activity.RESULT_CANCELED);
        assertNull(LastRecorder.last);
        assertTrue(ScreenRecordController.getInstance(activity).isStopped());
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopAndPauseWithoutAStartLeaveTheRecorderAlone() {
        button("Stop").performClick();
        TextView pause = (TextView) activity.findViewById(ViewIds.btn_pause);
        pause.performClick();
        assertEquals("pause", pause.getText().toString());
        assertNull(LastRecorder.last);
        assertFalse(ScreenRecordController.getInstance(activity).isPaused());
    }
}
