package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import redis.clients.jedis.Jedis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The teacher ends the class; the backend closes it and students find it gone. */
@RunWith(RobolectricTestRunner.class)
public class EndClassJobTest {
    @Rule
    public final TeacherTablet tablet = new TeacherTablet();

    @Test
    public void theTeacherEndsTheClassAndStudentsSeeTheRoomClosed() throws Exception {
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        String room = LoginPrefs.getClassroomId(tablet.app);

        home.findViewById(R.id.tch_class_button).performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TeacherTablet.click(confirm, tablet.app.getString(R.string.dialog_yes));
        TeacherTablet.await(() -> !tablet.school.classrooms.get(room).open);
        try (Jedis jedis = tablet.jedis()) {
            TeacherTablet.await(() -> jedis.hget("class_online:school_1", "11") == null);
            assertEquals(-2, PRoomInfo.getBeanFromZipStr(jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:" + room)).getState());
        }
        assertEquals(1, LoginPrefs.getLoginState(tablet.app));
        assertEquals(tablet.app.getString(R.string.start_class), ((Button) home.findViewById(R.id.tch_class_button)).getText().toString());
    }

    @Test
    public void loggingOutInClassEndsTheClassFirst() throws Exception {
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        String room = LoginPrefs.getClassroomId(tablet.app);

        home.findViewById(R.id.tch_exit_button).performClick();
        boolean[] login = new boolean[1];
        TeacherTablet.await(() -> {
            Intent next = shadowOf(tablet.app).getNextStartedActivity();
            login[0] |= next != null && next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            return login[0];
        });
        assertEquals(0, LoginPrefs.getLoginState(tablet.app));
        TeacherTablet.await(() -> !tablet.school.classrooms.get(room).open);
        try (Jedis jedis = tablet.jedis()) {
            TeacherTablet.await(() -> jedis.hget("class_online:school_1", "11") == null);
        }
    }
}
