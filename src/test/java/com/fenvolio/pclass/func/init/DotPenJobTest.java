package com.fenvolio.pclass.func.init;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.answer.FreeWhiteboardJobTest;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.whiteboard.core.view.WhiteBoardView;

import kr.neolab.samplecode.b_2;
import kr.neolab.sdk.ink.structure.Dot;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program hears the dot pen connect, and the pen's strokes draw on the whiteboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class DotPenJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    @Test
    public void aConnectedPenIsAnnouncedAndItsDotsDrawOnTheWhiteboardTab() {
        // the pen service tells the app that the pen connected
        tablet.context.sendBroadcast(new Intent("action_pen_message").putExtra("message_type", 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(tablet.context.getString(R.string.dz_pen_success), ShadowToast.getTextOfLatestToast());

        tablet.logIn("teacher");
        View home = Robolectric.buildActivity(GroupTchActivity.class).setup().get().getWindow().getDecorView();
        WhiteBoardView board = FreeWhiteboardJobTest.openWhiteboardTab(home);
        float h = board.getHeight();
        b_2.feed(new Dot(40 / h, 100 / h, 17), new Dot(100 / h, 100 / h, 18), new Dot(160 / h, 100 / h, 18),
                new Dot(200 / h, 100 / h, 18), new Dot(200 / h, 100 / h, 20));
        int c = board.getBoardBitmap().getPixel(120, 100);
        assertTrue(Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80);
    }
}
