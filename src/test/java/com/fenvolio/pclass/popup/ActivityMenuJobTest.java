package com.fenvolio.pclass.popup;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.TeacherTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenvolio.pclass.old.page.activities.TeacherTablet.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 39: the teacher's classroom activity menu. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMenuJobTest {
    @Rule
    public final TeacherTablet tablet = new TeacherTablet();

    /** Opens the menu and taps one of its items; returns the window that the item opens. */
    private View menuItem(int id) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tablet.home.findViewById(R.id.tch_extra_button).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != before && menu.isShowing());
        menu.getContentView().findViewById(id).performClick();
        TeacherTablet.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static RedisMessage first(List<RedisMessage> messages, int type) {
        RedisMessage[] found = new RedisMessage[1];
        await(() -> (found[0] = messages.stream().filter(m -> m.getType() == type).findFirst().orElse(null)) != null);
        return found[0];
    }

    @Test
    public void aRaceStartsOnStudentTabletsAndShowsWhoAnsweredFirst() throws Exception {
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        List<RedisMessage> students = tablet.studentChannel();
        View race = menuItem(R.id.shareItemBtn);
        race.findViewById(R.id.btnClose).performClick();
        String mid = first(students, 20).getMid();

        TextView winner = race.findViewById(R.id.txtName);
        tablet.asStudent(() -> RedisSendUtil.sendAnswering(tablet.app, mid), () -> winner.getText().toString().startsWith("Tom Reed"));
    }
}
