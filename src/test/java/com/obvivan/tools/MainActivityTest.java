package com.obvivan.tools;

import android.content.Intent;

import com.obvivan.tools.album.AblumFolder;
import com.obvivan.tools.anim.AnimActivity;
import com.obvivan.tools.chat.ChatActivity;
import com.obvivan.tools.cropper.CropperActivity;
import com.obvivan.tools.http.HttpDemoList;
import com.obvivan.tools.pdf.PdfActivity;
import com.obvivan.tools.view.ViewShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The demo's start screen: each button opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = C2HW_Application.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {IdRes.btn_http, IdRes.btn_ablum, IdRes.btn_crop, IdRes.btn_view,
                IdRes.btn_chat, IdRes.btn_pdf, IdRes.btn_anim};
        Class<?>[] screens = {HttpDemoList.class, AblumFolder.class, CropperActivity.class,
                ViewShowActivity.class, ChatActivity.class, PdfActivity.class, AnimActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
