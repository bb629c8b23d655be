package com.fenvolio.pclass.old.windows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.whiteboard.core.view.TransparentBoardView2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.fenvolio.pclass.SchoolTablet.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The teacher annotates over any app with the floating toolbar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class FloatingToolbarJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    static void stroke(View board, int y) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int x = 40; x <= 200; x += 10) board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, y, 0));
    }

    /** The colour at the centre of a toolbar button, as the board's ARGB_4444 keeps it. */
    static int color(ImageView button) {
        Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        Drawable shown = button.getDrawable().getConstantState().newDrawable();
        shown.setBounds(-16, -16, 16, 16);
        shown.draw(new Canvas(one));
        return one.getPixel(0, 0);
    }

    @Test
    public void theFloatingPenOpensABoardOverTheScreenAndDraws() {
        // the tablet allows the class app to draw over other apps (SchoolTablet)
        tablet.logIn("teacher");
        GroupTchActivity home = Robolectric.buildActivity(GroupTchActivity.class).setup().get();
        Intent started = null;
        for (Intent i; (i = shadowOf(home.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(SuspendWindowService.class.getName())) started = i;
        }
        SuspendWindowService service = Robolectric.buildService(SuspendWindowService.class, started).create().get();
        View overlay = service.rootView;
        overlay.findViewById(R.id.mainButton).performClick();
        TransparentBoardView2 board = overlay.findViewById(R.id.SuspendPanel);
        await(() -> board.isShown() && board.getWidth() > 0);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, ((WindowManager.LayoutParams) overlay.getLayoutParams()).width);
        for (SurfaceHolder.Callback callback : shadowOf(board).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(board.getHolder());
        }
        stroke(board, 100);
        assertEquals(color(overlay.findViewById(R.id.colorImage)), board.getScreen().getPixel(120, 100));
        overlay.findViewById(R.id.colorImage).performClick();
        overlay.findViewById(R.id.bBlue).performClick();
        stroke(board, 200);
        assertEquals(color(overlay.findViewById(R.id.bBlue)), board.getScreen().getPixel(120, 200));

        overlay.findViewById(R.id.eraserButton).performClick();
        assertEquals(0, board.getScreen().getPixel(120, 100));
    }
}
