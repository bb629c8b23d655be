package com.fenvolio.pclass;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.redis.LocalRedisServer;
import app.redis.RedisClient;

import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.base.util.prefs.SpUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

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

    @Override
    public Statement apply(Statement base, Description description) {
        return redis.apply(super.apply(base, description), description);
    }

    @Override
    protected void before() throws Throwable {
        school = SchoolServer.start(0, context.getString(R.string.des_cipher_key));
        school.pointAt(context);
        redis.pointPrefs(context);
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

    /** Runs the main looper, whose clock keeps pace with the hosts', until the condition holds. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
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
