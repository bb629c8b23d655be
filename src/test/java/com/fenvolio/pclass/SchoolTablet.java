package com.fenvolio.pclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.redis.LocalRedisServer;
import app.redis.RedisClient;

import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.session.ActionLogger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.videotapetest.recorder2.ScreenRecordController;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.permission.PermissionUtil;
import com.obvivan.tools.util.StoragePaths;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import standin.school.SchoolServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a tablet of the school, with the school's stand-in server and a redis-server on
 * loopback, and an account of the stand-in's seed saved as a login would leave it.
 */
public final class SchoolTablet extends ExternalResource {
    public final Context context = RuntimeEnvironment.getApplication();
    public final LocalRedisServer redis = new LocalRedisServer();
    public SchoolServer school;
    /** 80 when a job needs the school box, which answers on port 80 of pcl_redis_ip. */
    private final int port;

    public SchoolTablet() {
        this(0);
    }

    public SchoolTablet(int port) {
        this.port = port;
    }

    @Override
    public Statement apply(Statement base, Description description) {
        return redis.apply(super.apply(base, description), description);
    }

    /**
     * The sandbox keeps static state between tests: each test gets its own storage folders,
     * screen recorder and event bus, so screens of earlier tests hear nothing.
     */
    public static void freshStatics() throws ReflectiveOperationException {
        for (String kept : new String[]{"rootPath", "cachePath", "filesPath", "logPath", "statePath"}) {
            Field f = StoragePaths.class.getDeclaredField(kept);
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider keeps the roots it shares, in those folders, from the first test too
        Field shared = FileProvider.class.getDeclaredField("sCache");
        shared.setAccessible(true);
        ((Map<?, ?>) shared.get(null)).clear();
        ActionLogger.INSTANCE.setEnabled(true);
        Field recorder = ScreenRecordController.class.getDeclaredField("instance");
        recorder.setAccessible(true);
        recorder.set(null, null);
        // a screen's stop closes the permission dialog an earlier test left, on a looper now gone
        Field permissionDialog = PermissionUtil.class.getDeclaredField("dialog");
        permissionDialog.setAccessible(true);
        permissionDialog.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // the program's Application listens on the bus from its start
        EventBus.getDefault().register(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void before() throws Throwable {
        freshStatics();
        // another test on this machine may hold the box's port for a while
        for (int i = 0; school == null; i++) {
            try {
                school = SchoolServer.start(port, context.getString(R.string.des_cipher_key));
            } catch (java.net.BindException e) {
                if (i == 600) throw e;
                Thread.sleep(200L);
            }
        }
        school.pointAt(context);
        redis.pointPrefs(context);
        // the user grants what the program asks for, as on a tablet set up for the class
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        SpUtil.putString(context, "paper_root_url", "http://" + school.host() + "/paper/");
        SpUtil.putString(context, "cloud_paper_root_url", "http://" + school.host() + "/paper");
    }

    @Override
    protected void after() {
        school.stop();
        try {
            RedisClient.holder.getInstance().close();
            DbHelper.getInstance(context).close();
            Field instance = DbHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves the seed's account of this name as logged in (state 1), as the login leaves it. */
    public void logIn(String name) {
        for (SchoolServer.User u : school.data.users) {
            if (!u.name.equals(name)) continue;
            LoginPrefs.saveLoginName(context, u.name);
            LoginPrefs.saveUserId(context, u.jid);
            LoginPrefs.saveUserName(context, u.userName);
            LoginPrefs.saveUserPhoto(context, u.userPhoto);
            LoginPrefs.saveUserType(context, u.userType);
            LoginPrefs.saveSchoolId(context, school.data.schoolId);
            LoginPrefs.saveSchoolName(context, school.data.schoolName);
            SpUtil.putString(context, "user_classes", String.join(",", u.classIds));
            SpUtil.putString(context, "net_class_url", "http://" + school.host() + "/portal.html?jid=" + u.jid);
            LoginPrefs.saveLoginState(context, 1);
            return;
        }
        throw new IllegalArgumentException(name);
    }

    /** The view showing this text, in the tree under root, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The buttons shown in the tree under root, in layout order. */
    public static List<Button> buttons(View root) {
        List<Button> shown = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return shown;
        if (root instanceof Button) shown.add((Button) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                shown.addAll(buttons(((ViewGroup) root).getChildAt(i)));
            }
        }
        return shown;
    }

    /** Waits for the program to start a screen of this class, and returns the intent. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent[] next = {null};
        await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    /** Taps a home tab once the tabs take taps again: a home drops those within 500 ms of its last tab change. */
    public static void tapTab(View tab) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        tab.performClick();
    }

    /** Runs the main looper, whose clock keeps pace with the hosts', until the condition holds. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
