package com.fenvolio.pclass.old.redis;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import app.redis.LocalRedisServer;
import app.redis.RedisClient;

import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.db.bean.OutEven;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.listener.CompletionCallback;
import com.fenvolio.pclass.old.redis.listener.PclassEntryCallback;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.listener.StuMessageListener;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.SampleUser;
import com.fenvolio.pclass.old.redis.newbeans.StateEvent;
import com.fenvolio.pclass.old.redis.newbeans.StuOrderEvent;
import com.fenvolio.pclass.util.LoginPrefs;
import com.obvivan.tools.base.util.prefs.SpUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The classroom's Redis jobs through the program's own senders, tasks and listeners, with a
 * teacher and a student sharing one real redis-server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomRedisTest {
    @Rule
    public final LocalRedisServer server = new LocalRedisServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(StuOrderEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(StateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(OutEven event) {
        events.add(event);
    }

    @Before
    public void loginToClassroom() {
        server.pointPrefs(context);
        SpUtil.putString(context, "user_school_id", "s9");
        LoginPrefs.saveClassroomId(context, "room7");
        LoginPrefs.saveUserId(context, "u1");
        LoginPrefs.saveUserName(context, "Ann");
        LoginPrefs.saveUserPhoto(context, "");
        // the room state the program keeps in memory outlives a test class: start from none
        RoomStateHolder.accessor.getInstance().setRoomInfo(null);
        RedisRoomSender.INSTANCE.initRedis(context);
        EventBus.getDefault().register(this);
    }

    @After
    public void closeClientAndDatabase() throws Exception {
        EventBus.getDefault().unregister(this);
        RedisClient.holder.getInstance().close();
        // DbHelper keeps one instance per process; each test gets a fresh application and database.
        DbHelper.getInstance(context).close();
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, as the tasks answer through it. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20L);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void openClass() throws InterruptedException {
        OnlineClassBean onlineClass = new OnlineClassBean("c1");
        onlineClass.setClassName("Class 1");
        new OnlineClassDao(context).save(onlineClass);
        List<String> done = new ArrayList<>();
        RedisRoomSender.INSTANCE.initRedisClassList(context, new CompletionCallback() {
            @Override
            public void onSuccess() {
                done.add("ok");
            }

            @Override
            public void onError(Exception e) {
                done.add(e.toString());
            }
        });
        await(() -> !done.isEmpty());
        assertEquals(List.of("ok"), done);
    }

    @Test
    public void aStudentWaitingFindsTheClassTheTeacherOpened() throws Exception {
        openClass();
        List<Object> found = new ArrayList<>();
        RedisRoomSender.INSTANCE.findPcroomIdByClass(context, new String[]{"c0", "c1"}, new PclassEntryCallback() {
            @Override
            public void onStart() {
                found.add("none");
            }

            @Override
            public void onEntry(String classId, PclassInfo pclass) {
                found.add(classId + " " + pclass.getPclassId() + " " + pclass.getTchName());
            }

            @Override
            public void onError(Exception e) {
                found.add(e);
            }
        });
        await(() -> !found.isEmpty());
        assertEquals(List.of("c1 room7 Ann"), found);
    }

    @Test
    public void anOrderOnTheClassChannelReachesTheStudentsListener() throws Exception {
        String channel = "com.fenvolio.pclasspcl_channel_stu_in_class:room_room7";
        RedisClient.Holder.getInstance().subscribe(new String[]{channel}, new StuMessageListener(context));
        server.awaitSubscriber(channel);
        // The teacher reminds u1 (type 7) and a student u2 (type 7, not addressed to u1).
        RedisTasks.startIntStringTask(context, 7, "u2");
        RedisTasks.startIntStringTask(context, 7, "u1");
        await(() -> !events.isEmpty());
        Thread.sleep(300L);
        assertEquals(1, events.size());
        StuOrderEvent order = (StuOrderEvent) events.get(0);
        assertEquals(7, order.redisMessage.getType());
        assertEquals("u1", order.redisMessage.getTo());
    }

    @Test
    public void roomStateSavedByTheTeacherIsReadBackByTheStudent() throws Exception {
        openClass();
        PRoomInfo pushed = new PRoomInfo(context);
        pushed.setState(1);
        pushed.setCoursewareId("cw5");
        List<Object> ready = new ArrayList<>();
        RoomCallback collect = collectInto(ready);
        RedisRoomSender.INSTANCE.dealRoomRedis(context, pushed, collect);
        await(() -> !ready.isEmpty());
        assertEquals(1, ((PRoomInfo) ready.get(0)).getState());

        RoomStateHolder.accessor.getInstance().setRoomInfo(null);
        RedisService service = Robolectric.buildService(RedisService.class).get();
        new RoomStateRefresher(service).run();
        assertEquals(1, RoomStateHolder.accessor.getInstance().getState());
        StateEvent state = (StateEvent) events.get(0);
        assertEquals("cw5", state.stateInfo.getCoursewareId());

        // A second push to state 1 while the room is in state 1 is refused.
        ready.clear();
        RedisRoomSender.INSTANCE.dealRoomRedis(context, pushed, collect);
        await(() -> !ready.isEmpty());
        assertTrue(ready.get(0) instanceof Exception);
    }

    @Test
    public void aPushWhileRedisStaysDownReportsTheError() throws Exception {
        server.stop();
        List<Object> ready = new ArrayList<>();
        RedisRoomSender.INSTANCE.dealRoomRedis(context, new PRoomInfo(context), collectInto(ready));
        await(() -> !ready.isEmpty());
        assertTrue(ready.get(0) instanceof Exception);
    }

    /** A room callback that keeps what it is told: the room, the error, or "cancel". */
    private static RoomCallback collectInto(List<Object> ready) {
        return new RoomCallback() {
            @Override
            public void onRoomReady(PRoomInfo pRoomInfo) {
                ready.add(pRoomInfo);
            }

            @Override
            public void onError(Exception e) {
                ready.add(e);
            }

            @Override
            public void onCancel() {
                ready.add("cancel");
            }
        };
    }

    /** One tick of the student's RedisService heartbeat, with its counters reset as at its start. */
    private void heartbeat(RedisService service, String androidId) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        service.pollCounter = -1;
        new HeartbeatTask(service).run();
    }

    private String deviceOfRecord() {
        String record = RedisClient.holder.getInstance().getHashField("com.fenvolio.pclasspcl_cache_classroom_mate_stu:room7", "u1");
        return record == null ? null : SampleUser.getBeanFromStr(record).getWareId();
    }

    @Test
    public void aDuplicateLoginForcesTheFirstDeviceOut() throws Exception {
        LoginPrefs.saveUserType(context, 3);
        LoginPrefs.saveLoginState(context, 2);
        RedisService service = Robolectric.buildService(RedisService.class).get();
        heartbeat(service, "tabletA");
        await(() -> "tabletA".equals(deviceOfRecord()));

        // The same account on a new tablet writes its own device record.
        SpUtil.putBoolean(context, "is_stu_first_update_wareid", false);
        heartbeat(service, "tabletB");
        await(() -> "tabletB".equals(deviceOfRecord()));
        assertTrue(events.isEmpty());

        // The first tablet then finds another device in its record and is sent out.
        heartbeat(service, "tabletA");
        await(() -> events.stream().anyMatch(e -> e instanceof OutEven));
        assertEquals("tabletB", deviceOfRecord());
    }
}
