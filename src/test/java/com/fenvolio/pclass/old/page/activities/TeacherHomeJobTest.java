package com.fenvolio.pclass.old.page.activities;

import android.app.Fragment;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.answer.ClassmateStuFragment;
import com.fenvolio.pclass.answer.CourseListFragment;
import com.fenvolio.pclass.answer.PclassFragment;
import com.fenvolio.pclass.answer.WhiteboardPageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher home, its tabs and its connection indicator. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeJobTest {
    @Rule
    public final TeacherTablet tablet = new TeacherTablet();

    private Fragment shown(Class<?> type) {
        Fragment f = tablet.home.getFragmentManager().findFragmentByTag(type.toString());
        assertNotNull(type.getSimpleName(), f);
        return f;
    }

    private void tab(int id, Class<?> type) {
        SchoolTablet.tapTab(tablet.home.findViewById(id));
        TeacherTablet.idle();
        assertTrue(type.getSimpleName(), shown(type).isVisible());
    }

    @Test
    public void theTabsShowTheirPagesAndTheIndicatorShowsTheClassIsConnected() throws Exception {
        GroupTchActivity home = tablet.login();
        assertTrue(shown(CourseListFragment.class).isVisible());
        assertEquals(View.GONE, home.findViewById(R.id.connection_indicator).getVisibility());
        tab(R.id.tab_2, WhiteboardPageFragment.class);
        tab(R.id.tab_3, PclassFragment.class);
        tab(R.id.tab_4, ClassmateStuFragment.class);
        tab(R.id.tab_1, CourseListFragment.class);

        tablet.startClass();
        View indicator = home.findViewById(R.id.connection_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(R.drawable.normal, shadowOf(indicator.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theIndicatorShowsWhenTheClassHasLostRedis() throws Exception {
        tablet.login();
        tablet.startClass();
        tablet.redis.stop();
        // the home opens again in class, as after the tablet rejoins it
        GroupTchActivity again = Robolectric.buildActivity(GroupTchActivity.class).setup().get();
        View indicator = again.findViewById(R.id.connection_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(R.drawable.abnormal, shadowOf(indicator.getBackground()).getCreatedFromResId());
    }
}
