package com.fenvolio.pclass.answer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.fenvolio.pclass.SchoolTablet.await;
import static com.fenvolio.pclass.SchoolTablet.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pclass tab opens the class portal with a login token and offers the desktop helper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PclassTabJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();

    Activity home;
    View screen;

    void openPclassTab() {
        tablet.logIn("teacher");
        home = Robolectric.buildActivity(GroupTchActivity.class).setup().get();
        screen = home.getWindow().getDecorView();
        await(() -> find(screen, "Fractions") != null);
        SchoolTablet.tapTab(screen.findViewById(R.id.tab_3));
        await(() -> find(screen, "Class portal") != null);
    }

    @Test
    public void thePortalOpensInTheBrowserLoggedInByToken() throws Exception {
        openPclassTab();
        find(screen, "Class portal").performClick();
        Intent[] browser = {null};
        await(() -> {
            Intent i = shadowOf(home).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) browser[0] = i;
            return browser[0] != null;
        });
        String url = browser[0].getDataString();
        assertTrue(url, url.startsWith("http://" + tablet.school.host() + "/portal.html?jid=1001&token="));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Welcome, Ms. Lee"));
        }
    }

    @Test
    public void aMissingDesktopHelperIsOfferedForDownloadWithItsSize() {
        openPclassTab();
        find(screen, "Desktop helper").performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "开启爱学派助手，需要下载安装包，大小为1KB，是否继续"));
    }
}
