package com.obvivan.tools;

import android.content.Intent;
import android.widget.Button;

import com.fenvolio.pclass.SchoolTablet;
import com.obvivan.tools.album.AblumFolder;
import com.obvivan.tools.anim.AnimActivity;
import com.obvivan.tools.chat.ChatActivity;
import com.obvivan.tools.cropper.CropperActivity;
import com.obvivan.tools.http.HttpDemoList;
import com.obvivan.tools.pdf.PdfActivity;
import com.obvivan.tools.view.ViewShowActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo's start screen: it shows its own buttons, and each opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = C2HW_Application.class)
public class MainActivityTest {

    @Test
    public void eachButtonItShowsOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<Integer, Class<?>> screens = Map.of(IdRes.btn_http, HttpDemoList.class, IdRes.btn_ablum, AblumFolder.class,
                IdRes.btn_crop, CropperActivity.class, IdRes.btn_view, ViewShowActivity.class,
                IdRes.btn_chat, ChatActivity.class, IdRes.btn_pdf, PdfActivity.class, IdRes.btn_anim, AnimActivity.class);
        // its seven buttons, none of the recorder demo's
        List<Button> shown = SchoolTablet.buttons(activity.getWindow().getDecorView());
        assertEquals(screens.size(), shown.size());
        for (Button button : shown) {
            assertTrue(screens.containsKey(button.getId()));
            button.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens.get(button.getId()).getName(), next.getComponent().getClassName());
        }
    }
}
