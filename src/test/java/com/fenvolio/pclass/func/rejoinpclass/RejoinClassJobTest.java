package com.fenvolio.pclass.func.rejoinpclass;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.IdRes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import standin.school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After a restart in class, the teacher is taken back to the class while it is still open. */
@RunWith(RobolectricTestRunner.class)
public class RejoinClassJobTest {
    @Rule
    public final SchoolTablet tablet = new SchoolTablet();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The teacher was in classroom 9001 when the app stopped; the school keeps it open or not. */
    private ReJoinPclassActivity restartInClass(boolean stillOpen) {
        SchoolServer.Classroom room = new SchoolServer.Classroom();
        room.classroomId = "9001";
        room.jid = "1001";
        room.open = stillOpen;
        tablet.school.classrooms.put(room.classroomId, room);
        tablet.logIn("teacher");
        ShadowSettings.setCanDrawOverlays(true);
        LoginPrefs.saveLoginState(app, 2);
        LoginPrefs.saveClassroomId(app, room.classroomId);
        return Robolectric.buildActivity(ReJoinPclassActivity.class).setup().get();
    }

    private static Intent awaitNext(ReJoinPclassActivity rejoin) {
        Intent[] next = new Intent[1];
        SchoolTablet.await(() -> {
            for (Intent i; next[0] == null && (i = shadowOf(rejoin).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void aClassStillOpenTakesTheTeacherBackToIt() {
        ReJoinPclassActivity rejoin = restartInClass(true);
        Intent back = awaitNext(rejoin);
        assertEquals(GroupTchActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isBack", false));
        assertEquals(2, LoginPrefs.getLoginState(app));
    }

    @Test
    public void aClassThatEndedShowsWhyAndLogsOut() {
        ReJoinPclassActivity rejoin = restartInClass(false);
        Intent next = awaitNext(rejoin);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, LoginPrefs.getLoginState(app));
        PopupWindow shown = shadowOf(app).getLatestPopupWindow();
        assertEquals("The class is over", ((TextView) shown.getContentView().findViewById(IdRes.vpt_txt)).getText().toString());
    }

    @Test
    public void withoutTheServerItSaysSoAndTriesAgainOnTheButton() throws Exception {
        ReJoinPclassActivity rejoin = restartInClass(true);
        int port = Integer.parseInt(tablet.school.host().split(":")[1]);
        tablet.school.stop();
        SchoolTablet.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertNull(shadowOf(rejoin).getNextStartedActivity());
        assertEquals(2, LoginPrefs.getLoginState(app));
        SchoolServer school = SchoolServer.start(port, "");
        school.classrooms.putAll(tablet.school.classrooms);
        tablet.school = school;
        rejoin.findViewById(R.id.againBtn).performClick();
        assertEquals(GroupTchActivity.class.getName(), awaitNext(rejoin).getComponent().getClassName());
    }
}
