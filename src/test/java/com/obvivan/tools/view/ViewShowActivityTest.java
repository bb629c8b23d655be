package com.obvivan.tools.view;

import android.view.View;

import com.obvivan.tools.C2HW_Application;
import com.obvivan.tools.IdRes;
import com.obvivan.tools.view.animation.RotateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = C2HW_Application.class)
public class ViewShowActivityTest {

    @Test
    public void theRotateViewSpinsUntilStopped() {
        ViewShowActivity activity = Robolectric.buildActivity(ViewShowActivity.class).setup().get();
        RotateView rotate = activity.findViewById(IdRes.rotateView);
        assertEquals(View.VISIBLE, rotate.getVisibility());
        assertNotNull(rotate.getAnimation());
        assertNotNull(rotate.getDrawable());

        rotate.stop();
        assertNull(rotate.getAnimation());
        assertEquals(View.GONE, rotate.getVisibility());
    }
}
