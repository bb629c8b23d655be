package com.fenvolio.pclass.func.login;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.api.request.AppConfig;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.IdRes;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.http.okHttp.callback.StringCallback;
import com.obvivan.tools.http.okHttp.task.HttpTask;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in on LoginActivity against the school's stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolServer server;
    private LoginActivity activity;

    @Before
    public void openLogin() throws Exception {
        server = SchoolServer.start(0, app.getString(R.string.des_cipher_key));
        server.pointAt(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void logIn(String name, String pwd) {
        ((EditText) activity.findViewById(R.id.lag_ed_name)).setText(name);
        ((EditText) activity.findViewById(R.id.lag_ed_pwd)).setText(pwd);
        activity.findViewById(R.id.lag_btn_login).performClick();
    }

    /** Runs the main looper until the supplier gives a value, as the answers arrive through it. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(20L);
        }
        return null;
    }

    @Test
    public void aTeacherLogsInAndReachesTheTeacherHome() throws Exception {
        logIn("teacher", "123456");
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull(next);
        assertEquals(GroupTchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, LoginPrefs.getLoginState(app));
        assertEquals("1001", LoginPrefs.getUserId(app));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        logIn("teacher", "654321");
        // the tip at the top of the screen, once the loading window has closed
        PopupWindow loading = shadowOf(app).getLatestPopupWindow();
        TextView tip = await(() -> {
            PopupWindow shown = shadowOf(app).getLatestPopupWindow();
            return shown != loading && shown.isShowing() ? (TextView) shown.getContentView().findViewById(IdRes.vpt_txt) : null;
        });
        assertNotNull(tip);
        assertEquals("Wrong password", tip.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, LoginPrefs.getLoginState(app));
    }

    @Test
    public void aSchoolWhoseServersUseHttpsGetsTheLoginOverHttps() {
        // an earlier login's protocol answer said that the school's servers are reached over https
        SpUtil.putBoolean(app, "is_https", true);
        AppConfig.resetProtocolPrefix(app);
        try {
            HttpTask login = ApiRequests.login(app, "teacher", "123456", new StringCallback() {
                @Override
                public void onResponse(String data) {
                }
            });
            login.cancel();
            assertTrue(login.getRequest().getUrl().startsWith("https://"));
        } finally {
            SpUtil.putBoolean(app, "is_https", false);
            AppConfig.resetProtocolPrefix(app);
        }
    }
}
