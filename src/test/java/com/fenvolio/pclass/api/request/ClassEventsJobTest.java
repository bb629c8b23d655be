package com.fenvolio.pclass.api.request;

import android.view.View;
import android.widget.PopupWindow;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.old.page.activities.TeacherTablet;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.util.StoragePaths;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import redis.clients.jedis.Jedis;

import static com.fenvolio.pclass.old.page.activities.TeacherTablet.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The scores a teacher gives in class are reported to the backend, or kept until later. */
@RunWith(RobolectricTestRunner.class)
public class ClassEventsJobTest {
    @Rule
    public final TeacherTablet tablet = new TeacherTablet();

    @Before
    public void freshStatics() throws Exception {
        SchoolTablet.freshStatics();
    }

    /** In class, with the student present, taps the student in the class tab; returns its popup. */
    View studentPopup() throws Exception {
        tablet.login();
        tablet.startClass();
        // the student's tablet has answered a race, which marks it present in the roster
        tablet.asStudent(() -> RedisSendUtil.sendAnswering(tablet.app, "race0"), () -> {
            try (Jedis jedis = tablet.jedis()) {
                return jedis.hget("com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassroomId(tablet.app), "2001") != null;
            }
        });
        // tabs take a tap again half a second after the last change
        await(() -> {
            tablet.home.findViewById(R.id.tab_4).performClick();
            return tablet.home.findViewById(R.id.user_container) != null;
        });
        // the roster marks the student present once it has read the class's Redis roster
        View[] popup = {null};
        await(() -> {
            tablet.home.findViewById(R.id.user_container).performClick();
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && (popup[0] = shown.getContentView().findViewById(R.id.btnScore)) != null;
        });
        return (View) popup[0].getParent();
    }

    @Test
    public void aPointForAStudentReachesTheBackendAsAnEvent() throws Exception {
        studentPopup().findViewById(R.id.btnScore).performClick();
        await(() -> !tablet.school.events.isEmpty());
        Map<String, Object> event = tablet.school.events.get(0);
        assertEquals(1, ((Number) event.get("eventType")).intValue());
        assertEquals(LoginPrefs.getClassroomId(tablet.app), event.get("classroomId"));
        assertEquals("2001", ((Map<?, ?>) ((List<?>) event.get("userList")).get(0)).get("jid"));
    }

    @Test
    public void anEventTheBackendDoesNotTakeIsKeptAsALogFile() throws Exception {
        View popup = studentPopup();
        tablet.school.stop();
        popup.findViewById(R.id.btnClickScore).performClick();
        File dir = new File(StoragePaths.getFilesPath(tablet.app));
        await(() -> dir.listFiles((d, name) -> name.contains("_event_")).length == 1);
        File kept = dir.listFiles((d, name) -> name.contains("_event_"))[0];
        assertEquals("1_" + LoginPrefs.getClassroomId(tablet.app) + "_event_", kept.getName().replaceAll("\\d+\\.lpc$", ""));
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(kept.toPath())));
        assertEquals("1001", saved.getString("jid"));
        assertEquals(2, new org.json.JSONArray(saved.getString("dataJson")).getJSONObject(0).getInt("eventType"));
    }
}
