package com.fenvolio.pclass.old.page.activities;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.redis.LocalRedisServer;
import app.redis.RedisClient;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.func.login.LoginActivity;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;
import standin.school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the teacher's tablet (account "teacher" of the stand-in's seed) with Debian's
 * redis-server and the school stand-in, logged in through LoginActivity as a user would.
 */
public final class TeacherTablet implements TestRule {
    public final Application app = RuntimeEnvironment.getApplication();
    public final LocalRedisServer redis = new LocalRedisServer();
    /** 80 when a job needs the school box, which answers on port 80 of pcl_redis_ip. */
    private final int schoolPort;
    public SchoolServer school;
    public GroupTchActivity home;

    @Override
    public Statement apply(Statement base, Description description) {
        return redis.apply(new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // the classroom program runs on tablets
                RuntimeEnvironment.setQualifiers("xlarge-land");
                SchoolTablet.freshStatics();
                school = startSchool();
                school.data.redisIp = LocalRedisServer.HOST;
                school.data.redisPort = redis.port();
                school.pointAt(app);
                try {
                    base.evaluate();
                } finally {
                    school.stop();
                    RedisClient.holder.getInstance().close();
                    DbHelper.getInstance(app).close();
                    Field instance = DbHelper.class.getDeclaredField("instance");
                    instance.setAccessible(true);
                    instance.set(null, null);
                }
            }
        }, description);
    }

    public TeacherTablet() {
        this(0);
    }

    public TeacherTablet(int schoolPort) {
        this.schoolPort = schoolPort;
    }

    /** Starts the stand-in, waiting while another test on this machine holds the box's port. */
    private SchoolServer startSchool() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return SchoolServer.start(schoolPort, app.getString(R.string.des_cipher_key));
            } catch (BindException e) {
                if (i == 600) throw e;
                Thread.sleep(200L);
            }
        }
    }

    /** Logs in on LoginActivity and opens the teacher home that it starts. */
    public GroupTchActivity login() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.lag_ed_name)).setText("teacher");
        ((TextView) login.findViewById(R.id.lag_ed_pwd)).setText("123456");
        login.findViewById(R.id.lag_btn_login).performClick();
        Intent[] next = new Intent[1];
        // the first start may be a launcher's: the teacher home follows the login
        await(() -> {
            Intent started = shadowOf(login).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next[0] = started;
            return next[0] != null;
        });
        assertEquals(GroupTchActivity.class.getName(), next[0].getComponent().getClassName());
        // the Redis password of the tablet is the app's; this server has its own
        redis.pointPrefs(app);
        home = Robolectric.buildActivity(GroupTchActivity.class, next[0]).setup().get();
        return home;
    }

    /** Starts the class for "Class 7-1" with the class button and the subject picker. */
    public void startClass() throws Exception {
        pickClass();
        await(() -> LoginPrefs.getLoginState(app) == 2);
    }

    public void pickClass() {
        home.findViewById(R.id.tch_class_button).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        idle();
        click(picker, "Class 7-1");
        click(picker, app.getString(R.string.submit));
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds,
     * as the hosts answer on other threads.
     */
    public static void await(BooleanSupplier condition) {
        SchoolTablet.await(condition);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of the type that the teacher home shows, once its view is made. */
    public <T extends Fragment> T fragment(Class<T> type) {
        Fragment[] found = new Fragment[1];
        await(() -> (found[0] = home.getFragmentManager().findFragmentByTag(type.toString())) != null
                && found[0].getView() != null);
        return type.cast(found[0]);
    }

    /** Clicks the view that shows the text, or the nearest clickable parent of it. */
    public static void click(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    public static View find(View root, String text) {
        return SchoolTablet.find(root, text);
    }

    /**
     * Runs a student tablet's step with the seed's student logged in, until the teacher's tablet
     * shows its outcome.
     */
    public void asStudent(Runnable step, BooleanSupplier outcome) {
        LoginPrefs.saveUserId(app, "2001");
        LoginPrefs.saveUserName(app, "Tom Reed");
        try {
            step.run();
            await(outcome);
        } finally {
            LoginPrefs.saveUserId(app, "1001");
            LoginPrefs.saveUserName(app, "Ms. Lee");
        }
    }

    /** The messages that students' tablets receive on the class channel, as they come. */
    public List<RedisMessage> studentChannel() {
        String channel = "com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(app);
        List<RedisMessage> received = new CopyOnWriteArrayList<>();
        JedisPubSub listener = new JedisPubSub() {
            @Override
            public void onMessage(String c, String message) {
                received.add(new Gson().fromJson(message, RedisMessage.class));
            }
        };
        Thread t = new Thread(() -> jedis().subscribe(listener, channel));
        t.setDaemon(true);
        t.start();
        try {
            redis.awaitSubscriber(channel);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return received;
    }

    /** A client of the test's redis-server, as a student's tablet reads it. */
    public Jedis jedis() {
        Jedis jedis = new Jedis(LocalRedisServer.HOST, redis.port());
        jedis.auth(LocalRedisServer.PASSWORD);
        return jedis;
    }
}
