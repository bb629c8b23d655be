package com.fenvolio.pclass.util;

import android.content.Context;

import com.obvivan.tools.base.util.prefs.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The login state the start screen routes by, as login saves it. */
@RunWith(RobolectricTestRunner.class)
public class LoginPrefsTest {

    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void leavingTheClassForgetsTheClassroom() {
        LoginPrefs.saveClassroomId(app, "room-7");
        LoginPrefs.saveLoginState(app, 2);
        assertEquals("room-7", LoginPrefs.getClassroomId(app));

        LoginPrefs.saveLoginState(app, 1);
        assertEquals(1, LoginPrefs.getLoginState(app));
        assertEquals("-1", LoginPrefs.getClassroomId(app));
    }

    @Test
    public void thePasswordIsStoredEncrypted() {
        LoginPrefs.saveLoginPassword(app, "secret-1");
        assertNotEquals("secret-1", SpUtil.getString2(app, "login_pwd", ""));
        assertEquals("secret-1", LoginPrefs.getLoginPassword(app));
    }

    @Test
    public void onlyTeachersAreValidAndSynced() {
        // A fresh install counts as a student (type 3).
        assertFalse(LoginPrefs.isValidUserType(app));
        LoginPrefs.saveUserType(app, 2);
        assertTrue(LoginPrefs.isValidUserType(app));

        SpUtil.putBoolean(app, "syn_with_windows", true);
        LoginPrefs.saveLoginState(app, 1);
        assertFalse(LoginPrefs.isSynced(app));
        LoginPrefs.saveLoginState(app, 2);
        assertTrue(LoginPrefs.isSynced(app));
        LoginPrefs.saveUserType(app, 4);
        assertFalse(LoginPrefs.isSynced(app));
    }
}
