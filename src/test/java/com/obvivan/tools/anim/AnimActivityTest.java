package com.obvivan.tools.anim;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obvivan.tools.C2HW_Application;
import com.obvivan.tools.IdRes;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = C2HW_Application.class)
public class AnimActivityTest {

    @Test
    public void addAndRemoveButtonsShowAndHideTheSwipeFragment() {
        AnimActivity activity = Robolectric.buildActivity(AnimActivity.class).setup().get();
        String tag = AnimFragment.class.toString();

        activity.findViewById(IdRes.anim_btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(tag));
        ViewGroup container = activity.findViewById(IdRes.anim_viewgroup);
        assertEquals(1, container.getChildCount());

        activity.findViewById(IdRes.anim_btn_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void aSampleButtonRunsItsAnimation() {
        AnimActivity activity = Robolectric.buildActivity(AnimActivity.class).setup().get();
        View view = new View(activity);
        activity.togetherRun(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(2f, view.getScaleX(), 0.01f);
        assertEquals(2f, view.getScaleY(), 0.01f);
    }
}
