package com.fenvolio.pclass.answer;

import android.view.View;
import android.webkit.WebView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: browse own courses, their courseware and papers outside class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class BrowseCoursesJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    @Test
    public void theTeacherOpensACourseAndReadsItsPaper() {
        tablet.logIn("teacher");
        View home = Robolectric.buildActivity(GroupTchActivity.class).setup().get().getWindow().getDecorView();
        await(() -> find(home, "Fractions") != null);
        ((View) find(home, "Fractions").getParent()).findViewById(R.id.item_course_bg).performClick();
        await(() -> find(home, "Adding fractions") != null);
        find(home, "Test papers").performClick();
        await(() -> find(home, "Fractions quiz") != null);
        ((View) find(home, "Fractions quiz").getParent()).performClick();
        await(() -> home.findViewById(R.id.webview) != null);
        String url = shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + tablet.school.host() + "/paper/testPaper.html?testPaperId=301&jid=1001"));
    }
}
