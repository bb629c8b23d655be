package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.redis.LocalRedisServer;
import app.redis.RedisClient;

import com.fenvolio.pclass.old.redis.listener.TchMessageListener;
import com.fenvolio.pclass.old.redis.newbeans.LookResultEvent;
import com.fenvolio.pclass.old.redis.newbeans.SampleUser;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classroom tasks that run on the Redis client, against a real redis-server. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTasksTest {
    @Rule
    public final LocalRedisServer server = new LocalRedisServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final RedisClient client = RedisClient.holder.getInstance();
    private final BlockingQueue<LookResultEvent> looks = new ArrayBlockingQueue<>(4);
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    @Subscribe
    public void on(LookResultEvent event) {
        looks.add(event);
    }

    @Before
    public void joinRoom() {
        server.pointPrefs(context);
        LoginPrefs.saveClassroomId(context, "room7");
        LoginPrefs.saveUserId(context, "u1");
        new ApplyRedisConfigRunnable(context).run();
        EventBus.getDefault().register(this);
    }

    @After
    public void closeClient() {
        EventBus.getDefault().unregister(this);
        client.close();
    }

    @Test
    public void aScreenshotReplyReachesTheTeachersListener() throws Exception {
        String channel = "com.fenvolio.pclasspcl_channel_tch_in_class:room_room7";
        client.subscribe(new String[]{channel}, new TchMessageListener(context));
        server.awaitSubscriber(channel);
        new SendScreenThread(context, "http://box/shot.png").start();
        LookResultEvent look = looks.poll(10, TimeUnit.SECONDS);
        assertEquals("u1", look.userId);
        assertEquals("http://box/shot.png", look.url);
    }

    @Test
    public void aVoteAnswerIsAddedToTheStudentsDeviceRecord() {
        String key = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:room7";
        client.setHashField(key, "u1", new SampleUser("tabletA", "u1", 5L).toString());
        new SimpleOrderUploadTask(context, "vote9", "2").run();
        SampleUser user = SampleUser.getBeanFromStr(client.getHashField(key, "u1"));
        assertEquals("tabletA", user.getWareId());
        assertEquals("vote9", user.getOrderInfo().getTag());
        assertEquals("2", user.getOrderInfo().getMsg());
    }

    @Test
    public void answersAreHandedOnOnlyOnceMoreThanTheThresholdCame() {
        Map<String, String> answers = new HashMap<>();
        answers.put("u1", "a1");
        answers.put("u2", "a2");
        client.setHash("com.fenvolio.pclasspcl_cache_wb_answer_stu:room7&p1", answers);
        new WbAnswerCountCheckTask(context, "p1", 2, handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());

        new WbAnswerCountCheckTask(context, "p1", 1, handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(493, messages.get(0).what);
        assertEquals(answers, messages.get(0).obj);
    }
}
