package com.fenvolio.pclass.answer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.core.view.WhiteBoardView;
import com.obvivan.tools.util.StoragePaths;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher draws on the whiteboard tab, takes it back, adds a page and saves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class FreeWhiteboardJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    /** Opens the teacher's whiteboard tab and gives its board a surface, as the host does. */
    public static WhiteBoardView openWhiteboardTab(View home) {
        await(() -> find(home, "Fractions") != null);
        SchoolTablet.tapTab(home.findViewById(R.id.tab_2));
        await(() -> home.findViewById(ViewIds.wb_view) != null && home.findViewById(ViewIds.wb_view).getHeight() > 0);
        WhiteBoardView board = home.findViewById(ViewIds.wb_view);
        for (SurfaceHolder.Callback callback : shadowOf(board).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(board.getHolder());
        }
        return board;
    }

    static boolean dark(Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        return Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80;
    }

    @Test
    public void theTeacherDrawsUndoesAddsAPageAndSavesTheBoard() throws Exception {
        tablet.logIn("teacher");
        View home = Robolectric.buildActivity(GroupTchActivity.class).setup().get().getWindow().getDecorView();
        WhiteBoardView board = openWhiteboardTab(home);
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        for (int x = 40; x <= 200; x += 10) board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 100, 0));
        assertTrue(dark(board.getBoardBitmap(), 120, 100));

        home.findViewById(ViewIds.wb_btn_save).performClick();
        File[] saved = new File(StoragePaths.getSubPath(tablet.context, "爱学派相册")).listFiles();
        assertEquals(1, saved.length);
        assertTrue(dark(BitmapFactory.decodeFile(saved[0].getPath()), 120, 100));

        home.findViewById(ViewIds.wb_btn_undo).performClick();
        assertFalse(dark(board.getBoardBitmap(), 120, 100));
        find(home, "New page").performClick();
        assertEquals("2/2", ((TextView) home.findViewById(ViewIds.wb_txt_page)).getText().toString());
    }
}
