package com.fenvolio.pclass.old.page.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.widget.PopupWindow;

import app.redis.LocalRedisServer;

import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.redis.RedisService;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.listener.CompletionCallback;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.listener.TchMessageListener;
import com.fenvolio.pclass.old.redis.newbeans.LookResultEvent;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.RaceEvent;
import com.fenvolio.pclass.old.redis.newbeans.VoteEvent;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ComponentController;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the seed's student in classroom 9001, which the seed's teacher opened for class 11,
 * on GroupStuActivity as WaitTchActivity leaves it. The teacher's senders share the process; the
 * teacher's channel is heard with the program's TchMessageListener over a connection of its own.
 * The screens and services it opens are destroyed after the test.
 */
public final class ClassroomStudent extends ExternalResource {
    public static final String ROOM = "9001";
    public static final String STU_CHANNEL = "com.fenvolio.pclasspcl_channel_stu_in_class:room_" + ROOM;
    public static final String TCH_CHANNEL = "com.fenvolio.pclasspcl_channel_tch_in_class:room_" + ROOM;
    public final SchoolTablet tablet;
    public final Application context = RuntimeEnvironment.getApplication();
    /** What the teacher's listener posted. */
    public final List<Object> heard = new CopyOnWriteArrayList<>();
    private final List<ComponentController<?, ?>> opened = new ArrayList<>();

    public ClassroomStudent() {
        this(0);
    }

    /** With port 80 the school stand-in is also the school's box, at pcl_redis_ip. */
    public ClassroomStudent(int port) {
        tablet = new SchoolTablet(port);
    }

    @Override
    public Statement apply(Statement base, Description description) {
        return tablet.apply(super.apply(base, description), description);
    }

    @Override
    protected void after() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
    }

    /** Opens the screen the program started with this intent. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        opened.add(Robolectric.buildActivity(type, intent).setup());
        return type.cast(opened.get(opened.size() - 1).get());
    }

    /** Creates and starts the service the program started with this intent. */
    public <T extends Service> T start(Class<T> type, Intent intent) {
        opened.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
        return type.cast(opened.get(opened.size() - 1).get());
    }

    /** Runs the RedisService that the student's screen started, as Android would. */
    public RedisService runRedisService() {
        for (Intent i; (i = shadowOf(context).getNextStartedService()) != null; ) {
            if (RedisService.class.getName().equals(i.getComponent().getClassName())) return start(RedisService.class, i);
        }
        throw new IllegalStateException("RedisService was not started");
    }

    /** A callback of the teacher's room changes that keeps what it is told. */
    public static RoomCallback keep(List<Object> results) {
        return new RoomCallback() {
            @Override public void onRoomReady(PRoomInfo room) { results.add(room); }
            @Override public void onError(Exception e) { results.add(e); }
            @Override public void onCancel() { results.add("cancel"); }
        };
    }

    /** The controller of a screen or service that open or start made. */
    public ComponentController<?, ?> controller(Object component) {
        for (ComponentController<?, ?> c : opened) {
            if (c.get() == component) return c;
        }
        throw new IllegalArgumentException(String.valueOf(component));
    }

    /** Opens the class as the teacher, then joins it as the student on GroupStuActivity. */
    public GroupStuActivity join() throws Exception {
        tablet.logIn("teacher");
        LoginPrefs.saveClassroomId(context, ROOM);
        new OnlineClassDao(context).save(new OnlineClassBean("11"));
        RedisRoomSender.INSTANCE.initRedis(context);
        List<String> done = new CopyOnWriteArrayList<>();
        RedisRoomSender.INSTANCE.initRedisClassList(context, new CompletionCallback() {
            @Override public void onSuccess() { done.add("ok"); }
            @Override public void onError(Exception e) { done.add(e.toString()); }
        });
        SchoolTablet.await(() -> done.contains("ok"));
        tablet.logIn("student");
        LoginPrefs.saveLoginState(context, 2);
        LoginPrefs.saveClassroomId(context, ROOM);
        GroupStuActivity home = open(GroupStuActivity.class, null);
        tablet.redis.awaitSubscriber(STU_CHANNEL);
        return home;
    }

    /** Starts hearing the teacher's channel. */
    public void teacherListens() throws Exception {
        EventBus.getDefault().register(this);
        TchMessageListener listener = new TchMessageListener(context);
        Jedis jedis = new Jedis(LocalRedisServer.HOST, tablet.redis.port());
        jedis.auth(LocalRedisServer.PASSWORD);
        Thread thread = new Thread(() -> {
            try {
                jedis.subscribe(new JedisPubSub() {
                    @Override
                    public void onMessage(String channel, String message) {
                        listener.onMessage(channel, message);
                    }
                }, TCH_CHANNEL);
            } catch (RuntimeException stopped) {
                // the server stopped at the end of the test
            }
        });
        thread.setDaemon(true);
        thread.start();
        tablet.redis.awaitSubscriber(TCH_CHANNEL);
    }

    @Subscribe
    public void on(RaceEvent event) {
        heard.add(event);
    }

    @Subscribe
    public void on(VoteEvent event) {
        heard.add(event);
    }

    @Subscribe
    public void on(LookResultEvent event) {
        heard.add(event);
    }

    /** The next intent the program starts this screen with, past the others it starts. */
    public Intent awaitStarted(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        SchoolTablet.await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(context).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The popup window shown last, once one shows. */
    public static PopupWindow awaitPopup() {
        PopupWindow[] popup = new PopupWindow[1];
        SchoolTablet.await(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        return popup[0];
    }
}
