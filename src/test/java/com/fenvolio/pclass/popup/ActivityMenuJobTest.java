package com.fenvolio.pclass.popup;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.TeacherTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import redis.clients.jedis.Jedis;

import static com.fenvolio.pclass.old.page.activities.TeacherTablet.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's classroom activity menu. */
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

    static RedisMessage first(List<RedisMessage> messages, int type) {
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

    private boolean locked() {
        try (Jedis jedis = tablet.jedis()) {
            return PRoomInfo.getBeanFromZipStr(jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:" + LoginPrefs.getClassroomId(tablet.app))).isLock();
        }
    }

    @Test
    public void lockAllLocksTheStudentScreensAndTheNextTapUnlocksThem() throws Exception {
        tablet.login();
        tablet.startClass();
        // the save item's picker labels each group's checkbox
        View picker = menuItem(R.id.saveItemBtn);
        await(() -> TeacherTablet.find(picker, "Select the whole group") != null);
        menuItem(R.id.lockItemBtn);
        await(this::locked);
        menuItem(R.id.lockItemBtn);
        await(() -> !locked());
    }

    /** Opens the roll call and starts it once the student is present; it stops on Tom Reed. */
    private View rollCallOnTomReed() throws Exception {
        // the student's tablet has answered a race, which marks it present in the roster
        tablet.asStudent(() -> RedisSendUtil.sendAnswering(tablet.app, "race0"), () -> {
            try (Jedis jedis = tablet.jedis()) {
                return jedis.hget("com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassroomId(tablet.app), "2001") != null;
            }
        });
        View rollCall = menuItem(R.id.sendItemBtn);
        rollCall.findViewById(R.id.nextBtn).performClick();
        TextView name = rollCall.findViewById(R.id.nameTxt);
        await(() -> "Tom Reed".contentEquals(name.getText()));
        return rollCall;
    }

    @Test
    public void aRollCallPicksAStudentWhoIsPresentAndCallsOnThem() throws Exception {
        tablet.login();
        tablet.startClass();
        List<RedisMessage> students = tablet.studentChannel();
        View rollCall = rollCallOnTomReed();
        rollCall.findViewById(R.id.nextBtn).performClick();
        assertEquals("2001", first(students, 22).getTo());
        await(() -> tablet.school.events.stream().anyMatch(e -> ((Number) e.get("eventType")).intValue() == 4));
    }

    @Test
    public void aRollCallClosedWhileRollingCallsOnNobodyWhenOpenedAgain() throws Exception {
        tablet.login();
        tablet.startClass();
        View rollCall = rollCallOnTomReed();
        rollCall.findViewById(R.id.option_e).performClick();
        menuItem(R.id.sendItemBtn);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.GONE, rollCall.findViewById(R.id.rightBtn).getVisibility());
    }

    @Test
    public void aVoteReachesTheStudentsAndCountsTheirAnswers() throws Exception {
        tablet.login();
        tablet.startClass();
        List<RedisMessage> students = tablet.studentChannel();
        View options = menuItem(R.id.optionItemBtn);
        options.findViewById(R.id.v_stop).performClick();
        TeacherTablet.idle();
        View vote = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RedisMessage start = first(students, 32);
        assertEquals(4, start.getOptionNum());
        TextView count = vote.findViewById(R.id.tv_vote_count);
        // the student picks B; the teacher then looks at option B
        tablet.asStudent(() -> RedisSendUtil.sendVoteAnswer(tablet.app, start.getMid(), 1), () -> {
            View b = TeacherTablet.find(vote, "B");
            if (b != null) ((View) b.getParent()).performClick();
            return "1".contentEquals(count.getText());
        });
    }
}
