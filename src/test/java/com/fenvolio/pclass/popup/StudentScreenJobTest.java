package com.fenvolio.pclass.popup;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.adapter.SelectableUserAdapter;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.TeacherTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import redis.clients.jedis.Jedis;

import static com.fenvolio.pclass.old.page.activities.TeacherTablet.await;
import static com.fenvolio.pclass.popup.ActivityMenuJobTest.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher looks at one student's screen, and reminds or calls on that student. */
@RunWith(RobolectricTestRunner.class)
public class StudentScreenJobTest {
    @Rule
    public final TeacherTablet tablet = new TeacherTablet();

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** With the student's tablet in class, the teacher taps the student on the class tab. */
    private View studentPopup() throws Exception {
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        try (Jedis jedis = tablet.jedis()) {
            String roster = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassroomId(tablet.app);
            tablet.asStudent(() -> RedisRoomSender.INSTANCE.sendOrderTag(tablet.app, "present", null),
                    () -> jedis.hget(roster, "2001") != null);
        }
        SchoolTablet.tapTab(home.findViewById(R.id.tab_4));
        await(() -> {
            View name = TeacherTablet.find(home.getWindow().getDecorView(), "Tom Reed");
            if (name != null) ((View) name.getParent()).findViewById(R.id.user_container).performClick();
            return latestPopup() != null && latestPopup().isShowing();
        });
        return latestPopup().getContentView();
    }

    @Test
    public void theTeacherSeesTheScreenThatTheStudentSends() throws Exception {
        View popup = studentPopup();
        List<RedisMessage> students = tablet.studentChannel();
        popup.findViewById(R.id.btnInviteAnswer).performClick();
        assertEquals("2001", first(students, 10).getTo());

        // The student's tablet captured its screen, the box keeps it, and the student sends its address.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        tablet.school.files.put("screen-2001.png", png.toByteArray());
        ImageView image = latestPopup().getContentView().findViewById(R.id.iv_bg);
        tablet.asStudent(() -> RedisSendUtil.sendScreen(tablet.app, "http://" + tablet.school.host() + "/files/screen-2001.png"),
                () -> image.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTeacherClosesTheScreenBeforeItHasLoaded() throws Exception {
        studentPopup().findViewById(R.id.btnInviteAnswer).performClick();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PopupWindow preview = latestPopup();
        ImageView image = preview.getContentView().findViewById(R.id.iv_bg);
        tablet.redis.awaitSubscriber("com.fenvolio.pclasspcl_channel_tch_in_class:room_" + LoginPrefs.getClassroomId(tablet.app));
        // the screen comes from a box that answers only once the teacher has closed it
        try (ServerSocket box = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://" + box.getInetAddress().getHostAddress() + ":" + box.getLocalPort() + "/screen-2001.png";
            tablet.asStudent(() -> RedisSendUtil.sendScreen(tablet.app, url), () -> image.getVisibility() == View.GONE);
            preview.dismiss();
            Object closed = image.getDrawable();
            try (Socket load = box.accept()) {
                load.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.size()
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                png.writeTo(load.getOutputStream());
                await(() -> image.getDrawable() != closed);
            }
        }
    }

    @Test
    public void aReminderAndTheCastSettingsGoToThatStudentAndTheScoreToTheBackend() throws Exception {
        View popup = studentPopup();
        List<RedisMessage> students = tablet.studentChannel();
        popup.findViewById(R.id.btnClickScore).performClick();
        popup.findViewById(R.id.btnReply).performClick();
        assertEquals("2001", first(students, 7).getTo());
        assertEquals("2001", first(students, 26).getTo());
        await(() -> tablet.school.events.stream().anyMatch(e -> ((Number) e.get("eventType")).intValue() == 2
                && e.get("userList").toString().contains("2001")));
    }

    @Test
    public void theClickScoreButtonIsFreeAgainWhenTheSamePopupIsShownAgain() throws Exception {
        GroupTchActivity home = tablet.login();
        tablet.startClass();
        SelectableUserAdapter.UserItem student = new SelectableUserAdapter.UserItem();
        student.userId = "2001";
        student.userName = "Tom Reed";
        ResultPopup result = new ResultPopup(tablet.app, null, student).show(home);
        View button = latestPopup().getContentView().findViewById(R.id.btnClickScore);
        button.performClick();
        // closed within the 2 s lock, then shown again
        result.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        result.show(home);
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, latestPopup().getContentView().findViewById(R.id.resultClickLayout).getVisibility());
    }
}
