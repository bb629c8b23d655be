package com.fenvolio.pclass.old.page.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.func.rejoinpclass.ReJoinPclassActivity;
import com.fenvolio.pclass.util.LoginPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run introduction's four pages, and where its start button leads. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Swipes the pager one page on, as a finger would, until it settles. */
    private static void swipe(ViewPager pager) {
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
    }

    /** Pages through the introduction and taps its start button; returns the screen it opens. */
    private String startFromTheLastPage() {
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.mPagerIntro);
        View start = intro.findViewById(R.id.butStartTest);
        for (int page = 1; page < 4; page++) {
            assertNotEquals(View.VISIBLE, start.getVisibility());
            swipe(pager);
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(intro.isFinishing());
        Intent next = shadowOf(intro).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    private void saved(int loginState, int userType) {
        LoginPrefs.saveLoginState(app, loginState);
        LoginPrefs.saveUserType(app, userType);
    }

    @Test
    public void theStartButtonRoutesByTheSavedLoginAndRole() {
        saved(0, 2);
        assertEquals(LoginActivity.class.getName(), startFromTheLastPage());
        saved(1, 3);
        assertEquals(WaitTchActivity.class.getName(), startFromTheLastPage());
        saved(1, 2);
        assertEquals(GroupTchActivity.class.getName(), startFromTheLastPage());
        saved(2, 2);
        assertEquals(ReJoinPclassActivity.class.getName(), startFromTheLastPage());
    }
}
