package com.fenvolio.pclass.old.page.activities;

import android.app.Activity;
import android.content.Intent;

import com.fenvolio.pclass.SchoolTablet;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.redis.RedisService;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.listener.CompletionCallback;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import standin.school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a SchoolTablet where the seed's teacher has opened classroom 9001 for class 11 and
 * the seed's student joins it; it runs the services that the screens start, as Android would.
 */
public final class StudentInClass extends ExternalResource {
    public final SchoolTablet tablet = new SchoolTablet();
    private final List<ServiceController<RedisService>> services = new ArrayList<>();
    private final List<String> started = new ArrayList<>();

    @Override
    public Statement apply(Statement base, Description description) {
        return tablet.apply(super.apply(base, description), description);
    }

    @Override
    protected void after() {
        for (ServiceController<RedisService> s : services) s.destroy();
    }

    /** The teacher's tablet publishes the open classroom as InitClassOnRoomTask does; then the student logs in. */
    public void teacherOpensClass() {
        SchoolServer.Classroom room = new SchoolServer.Classroom();
        room.classroomId = "9001";
        room.jid = "1001";
        room.classIds.add("11");
        tablet.school.classrooms.put("9001", room);
        tablet.logIn("teacher");
        LoginPrefs.saveClassroomId(tablet.context, "9001");
        new OnlineClassDao(tablet.context).save(new OnlineClassBean("11"));
        RedisRoomSender.INSTANCE.initRedis(tablet.context);
        List<String> done = new ArrayList<>();
        RedisRoomSender.INSTANCE.initRedisClassList(tablet.context, new CompletionCallback() {
            @Override public void onSuccess() { done.add("ok"); }
            @Override public void onError(Exception e) { done.add(e.toString()); }
        });
        SchoolTablet.await(() -> !done.isEmpty());
        assertEquals(List.of("ok"), done);
        tablet.logIn("student");
        LoginPrefs.saveClassroomId(tablet.context, "");
    }

    /** The class names of the activities that the screen has started so far. */
    public List<String> started(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) started.add(i.getComponent().getClassName());
        }
        return started;
    }

    /** Waits until the screen starts the activity, then builds it from that intent and runs the services it starts. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        SchoolTablet.await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        T activity = Robolectric.buildActivity(type, found[0]).setup().get();
        for (Intent s; (s = shadowOf((android.app.Application) tablet.context.getApplicationContext()).getNextStartedService()) != null; ) {
            if (services.isEmpty() && s.getComponent().getClassName().equals(RedisService.class.getName())) {
                services.add(Robolectric.buildService(RedisService.class, s).create().startCommand(0, 1));
            }
        }
        return activity;
    }

    /** Waits on WaitTchActivity until the student joins the teacher's class, and returns the class home. */
    public GroupStuActivity joinClass() {
        teacherOpensClass();
        return next(Robolectric.buildActivity(WaitTchActivity.class).setup().get(), GroupStuActivity.class);
    }

    /** The teacher pushes a room state as the teacher's screens do (RedisRoomSender.dealRoomRedis). */
    public void push(PRoomInfo info) {
        List<Object> done = new ArrayList<>();
        RedisRoomSender.INSTANCE.dealRoomRedis(tablet.context, info, new RoomCallback() {
            @Override public void onRoomReady(PRoomInfo pRoomInfo) { done.add(pRoomInfo); }
            @Override public void onError(Exception e) { done.add(e); }
            @Override public void onCancel() { done.add("cancel"); }
        });
        SchoolTablet.await(() -> !done.isEmpty());
        assertEquals(PRoomInfo.class, done.get(0).getClass());
    }
}
