package com.fenvolio.whiteboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.Manifest;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.fenvolio.whiteboard.board.WhiteBoardFragment;
import com.fenvolio.whiteboard.core.view.WhiteBoardView;
import com.fenvolio.whiteboard.popup.PenBoxPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;

import com.fenvolio.videotapetest.ScreenRecordTest.LastRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import app.model.SizeBucket;
import kr.neolab.samplecode.b_2;
import kr.neolab.sdk.ink.structure.Dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteBoardSampleTest {
    ActivityController<WhiteBoardSample> controller;
    WhiteBoardFragment board;
    WhiteBoardView view;

    @Before
    public void startSample() {
        controller = Robolectric.buildActivity(WhiteBoardSample.class).setup();
        idle(0);
        board = (WhiteBoardFragment) controller.get().getFragmentManager().findFragmentByTag(WhiteBoardFragment.class.toString());
        view = (WhiteBoardView) board.getView().findViewById(ViewIds.wb_view);
        // the host creates the board's surface
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @After
    public void closeSample() {
        controller.pause().stop().destroy();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void stroke(float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (float x = x1; x <= x2; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y, 0));
    }

    static boolean dark(Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        return Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80;
    }

    /** Waits up to 5 s, letting the main thread run, for ink on the board at (120, y). */
    boolean awaitInk(int y) throws InterruptedException {
        for (int i = 0; i < 50 && !dark(view.getBoardBitmap(), 120, y); i++) {
            Thread.sleep(100);
            idle(100);
        }
        return dark(view.getBoardBitmap(), 120, y);
    }

    void click(int id) {
        assertTrue(board.getView().findViewById(id).performClick());
    }

    @Test
    public void strokeDrawsAndUndoRedoTakeItBack() {
        stroke(40, 200, 100);
        assertTrue(dark(view.getBoardBitmap(), 120, 100));
        assertTrue(!dark(view.getBoardBitmap(), 120, 150));

        click(ViewIds.wb_btn_undo);
        assertTrue(!dark(view.getBoardBitmap(), 120, 100));

        // undo and redo share a 500 ms gate
        click(ViewIds.wb_btn_redo);
        assertTrue(!dark(view.getBoardBitmap(), 120, 100));
        idle(500);
        click(ViewIds.wb_btn_redo);
        assertTrue(dark(view.getBoardBitmap(), 120, 100));
    }

    @Test
    public void addedPageStartsBlankAndTheFirstPageComesBack() throws Exception {
        stroke(40, 200, 100);
        click(ViewIds.wb_btn_right);
        TextView page = (TextView) board.getView().findViewById(ViewIds.wb_txt_page);
        assertEquals("2/2", page.getText().toString());
        assertTrue(!dark(view.getBoardBitmap(), 120, 100));

        click(ViewIds.wb_btn_left);
        assertEquals("1/2", page.getText().toString());
        // after a 300 ms wait on a worker thread, the page is read back and drawn from the main thread
        assertTrue(awaitInk(100));
    }

    @Test
    public void aSecondPageBackWhileThePageLoadsKeepsThatPage() throws Exception {
        stroke(40, 200, 100);
        click(ViewIds.wb_btn_right);
        stroke(40, 200, 300);
        click(ViewIds.wb_btn_right);
        // back twice within the 300 ms before page 2 is read back
        click(ViewIds.wb_btn_left);
        click(ViewIds.wb_btn_left);
        Thread.sleep(400);
        idle(1000);
        board.goToPage(2);
        assertTrue(awaitInk(300));
    }

    @Test
    public void aSecondPageForwardWhileThePageLoadsKeepsThatPage() throws Exception {
        stroke(40, 200, 100);
        click(ViewIds.wb_btn_right);
        stroke(40, 200, 300);
        click(ViewIds.wb_btn_left);
        awaitInk(100);
        // forward twice within the 300 ms before page 2 is read back
        click(ViewIds.wb_btn_right);
        click(ViewIds.wb_btn_right);
        Thread.sleep(400);
        idle(1000);
        board.goToPage(2);
        assertTrue(awaitInk(300));
    }

    @Test
    public void nextOntoASavedPageChangesTheBoardOnlyFromTheMainThread() throws Exception {
        stroke(40, 200, 100);
        click(ViewIds.wb_btn_right);
        stroke(40, 200, 300);
        click(ViewIds.wb_btn_left);
        awaitInk(100);
        idle(1000);
        click(ViewIds.wb_btn_right);
        String blank = view.getPageData();
        // past the 300 ms wait while the main thread is still busy
        Thread.sleep(500);
        assertEquals(blank, view.getPageData());
        assertTrue(awaitInk(300));
    }

    @Test
    public void goingToASavedPageChangesTheBoardOnlyFromTheMainThread() throws Exception {
        stroke(40, 200, 100);
        click(ViewIds.wb_btn_right);
        board.goToPage(1);
        String blank = view.getPageData();
        // past the 300 ms wait while the main thread is still busy
        Thread.sleep(500);
        assertEquals(blank, view.getPageData());
        assertTrue(awaitInk(100));
    }

    @Test
    public void anAddedPageIsStillCountedWhenTheBoardIsRebuilt() {
        click(ViewIds.wb_btn_right);
        board.addPage();
        controller.recreate();
        idle(2000);
        board = (WhiteBoardFragment) controller.get().getFragmentManager().findFragmentByTag(WhiteBoardFragment.class.toString());
        TextView page = (TextView) board.getView().findViewById(ViewIds.wb_txt_page);
        assertEquals("1/3", page.getText().toString());
    }

    @Test
    public void aCameraResultWithoutAnIntentIsTakenOnAVenue() {
        ShadowBuild.setModel("Venue 8 7840");
        board.onActivityResult(1303, Activity.RESULT_OK, null);
        idle(1000);
    }

    @Test
    public void saveWritesAnImageOfTheBoard() throws Exception {
        stroke(40, 200, 100);
        click(ViewIds.wb_btn_save);
        File dir = new File(Environment.getExternalStorageDirectory(), "测试1");
        File[] saved = dir.listFiles((d, name) -> name.startsWith("screen_") && name.endsWith(".jpg"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        assertEquals(view.getWidth(), image.getWidth());
        assertTrue(dark(image, 120, 100));
        assertTrue(!dark(image, 120, 150));
    }

    @Test
    public void thePenBoxOpensOnItsFirstShow() {
        PenBoxPopup.setHighlighterMode(false);
        PenBoxPopup popup = new PenBoxPopup(controller.get(), () -> { });
        assertNotNull(popup.showAt(board.getView().findViewById(ViewIds.wb_btn_pen)));
        assertTrue(popup.isShowing());
        popup.hidePopup();
    }

    /** Forwards the pen's events to the board, as the whiteboard tab does. */
    public static class PenForwarder {
        final WhiteBoardFragment board;

        PenForwarder(WhiteBoardFragment board) {
            this.board = board;
        }

        @Subscribe
        public void onPen(SizeBucket event) {
            board.onActionEvent(event);
        }
    }

    @Test
    public void penDotsDrawOnTheBoard() {
        PenForwarder forwarder = new PenForwarder(board);
        EventBus.getDefault().register(forwarder);
        try {
            float h = view.getHeight();
            b_2.feed(new Dot(40 / h, 100 / h, 17), new Dot(100 / h, 100 / h, 18), new Dot(160 / h, 100 / h, 18),
                    new Dot(200 / h, 100 / h, 18), new Dot(200 / h, 100 / h, 20));
        } finally {
            EventBus.getDefault().unregister(forwarder);
        }
        assertTrue(dark(view.getBoardBitmap(), 120, 100));
    }

    @Test
    @Config(shadows = LastRecorder.class)
    public void recordingTakesTheBoardWithSoundUntilStopped() {
        LastRecorder.last = null;
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 1 GB free, so the recording is allowed
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        click(ViewIds.wb_btn_record);
        idle(3000);
        LastRecorder recorder = LastRecorder.last;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        File file = new File(recorder.getOutputPath());
        assertEquals("p_cache", file.getParentFile().getName());
        assertTrue(file.getName().startsWith("SR-" + view.getWidth() + "x" + view.getHeight() + "-"));
        idle(2000);
        TextView time = (TextView) board.getView().findViewById(ViewIds.wb_txt_time);
        assertEquals("00:02", time.getText().toString());

        click(ViewIds.wb_btn_stop_record);
        idle(5000);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(!board.getView().findViewById(ViewIds.wb_btn_stop_record).isEnabled());
    }
}
