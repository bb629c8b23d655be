package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import redis.clients.jedis.Jedis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The teacher starts a class for a chosen class; students find it in Redis. */
@RunWith(RobolectricTestRunner.class)
public class StartClassJobTest {
    @Rule
    public final TeacherTablet tablet = new TeacherTablet();

    @Test
    public void theTeacherStartsAClassThatStudentsFindOnline() throws Exception {
        tablet.login();
        tablet.startClass();
        String room = LoginPrefs.getClassroomId(tablet.app);
        assertTrue(tablet.school.classrooms.get(room).open);
        try (Jedis jedis = tablet.jedis()) {
            assertTrue(jedis.hget("class_online:school_1", "11").contains("\"pclassId\":\"" + room + "\""));
            assertEquals(0, PRoomInfo.getBeanFromZipStr(jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:" + room)).getState());
            Map<String, String> mates = jedis.hgetAll("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + room);
            assertEquals("Tom Reed", UserInfo.getBeanFromZipStr(mates.get("2001")).getUserName());
        }
    }

    @Test
    public void aClassLeftOnlineByAnotherClassroomIsTakenOfflineWhenTheTeacherConfirms() throws Exception {
        tablet.login();
        try (Jedis jedis = tablet.jedis()) {
            jedis.hset("class_online:school_1", "11", new Gson().toJson(new PclassInfo("8000", "1009", "Mr. Old", "", 1L)));
            tablet.pickClass();
            TeacherTablet.await(() -> ShadowDialog.getLatestDialog().isShowing()
                    && TeacherTablet.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tablet.app.getString(R.string.choose_lesson_cancel)) != null);
            assertEquals(1, LoginPrefs.getLoginState(tablet.app));
            TeacherTablet.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tablet.app.getString(R.string.confirm));
            TeacherTablet.await(() -> LoginPrefs.getLoginState(tablet.app) == 2);
            String room = LoginPrefs.getClassroomId(tablet.app);
            assertTrue(jedis.hget("class_online:school_1", "11").contains("\"pclassId\":\"" + room + "\""));
            TeacherTablet.await(() -> jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:8000") != null);
            assertEquals(-5, PRoomInfo.getBeanFromZipStr(jedis.get("com.fenvolio.pclasspcl_cache_classroom_state:8000")).getState());
        }
    }

    @Test
    public void aClassTheBackendRefusesIsNotStarted() throws Exception {
        tablet.login();
        tablet.school.data.users.removeIf(u -> u.name.equals("teacher"));
        tablet.pickClass();
        TeacherTablet.await(() -> tablet.home.canRefresh);
        assertEquals(1, LoginPrefs.getLoginState(tablet.app));
        assertTrue(tablet.school.classrooms.isEmpty());
        try (Jedis jedis = tablet.jedis()) {
            assertNull(jedis.hget("class_online:school_1", "11"));
        }
    }
}
