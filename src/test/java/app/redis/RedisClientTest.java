package app.redis;

import app.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.exceptions.JedisDataException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's Redis client against a real redis-server, set up as ApplyRedisConfigRunnable does. */
@RunWith(RobolectricTestRunner.class)
public class RedisClientTest {
    @Rule
    public final LocalRedisServer server = new LocalRedisServer();
    private final RedisClient client = RedisClient.holder.getInstance();

    private boolean connect(String password) {
        client.setHost(LocalRedisServer.HOST);
        client.setDatabase(server.port());
        client.setPassword(password);
        return client.isConnected();
    }

    @After
    public void closeClient() {
        client.close();
    }

    @Test
    public void keysAndHashesGoThroughTheServer() {
        assertTrue(connect(LocalRedisServer.PASSWORD));
        assertTrue(client.isReachable());

        client.set("com.fenvolio.pclasspcl_cache_classroom_state:7", "zipped state");
        assertEquals("zipped state", client.get("com.fenvolio.pclasspcl_cache_classroom_state:7"));
        assertNull(client.get("com.fenvolio.pclasspcl_cache_classroom_state:8"));

        String key = "com.fenvolio.pclasspcl_cache_wb_answer_stu:7&p1";
        Map<String, String> answers = new HashMap<>();
        answers.put("s1", "a1");
        answers.put("s2", "a2");
        client.setHash(key, answers);
        client.setHashField(key, "s3", "a3");
        assertEquals(3, client.getHashSize(key));
        assertEquals("a3", client.getHashField(key, "s3"));
        // Fields with no value are left out of the answer.
        Map<String, String> some = client.getHashFields(key, new String[]{"s2", "nobody"});
        assertEquals(Map.of("s2", "a2"), some);
        client.deleteHashFields(key, "s1", "s3");
        assertEquals(Map.of("s2", "a2"), client.getMap(key));
    }

    @Test
    public void aFailedCommandGivesItsConnectionBackToThePool() {
        assertTrue(connect(LocalRedisServer.PASSWORD));
        client.set("com.fenvolio.pclasspcl_cache_classroom_state:7", "zipped state");
        // The pool holds two connections: each failed read must return its own.
        for (int i = 0; i < 3; i++) {
            try {
                client.getMap("com.fenvolio.pclasspcl_cache_classroom_state:7");
                fail();
            } catch (JedisDataException expected) {
                // a string key read as a hash
            }
        }
        assertEquals("zipped state", client.get("com.fenvolio.pclasspcl_cache_classroom_state:7"));
    }

    @Test
    public void aWrongOrMissingPasswordDoesNotConnect() {
        assertFalse(connect("wrong"));
        assertFalse(connect(null));
    }

    @Test
    public void pubSubDeliversToTheListener() throws Exception {
        assertTrue(connect(LocalRedisServer.PASSWORD));
        BlockingQueue<String> received = new ArrayBlockingQueue<>(10);
        String stuChannel = "com.fenvolio.pclasspcl_channel_stu_in_class:room_7";
        client.subscribe(new String[]{stuChannel}, (channel, message) -> received.add(channel + " " + message));
        server.awaitSubscriber(stuChannel);
        client.publish(stuChannel, "{\"type\":7}");
        assertEquals(stuChannel + " {\"type\":7}", received.poll(10, TimeUnit.SECONDS));

        // psubscribe opens a new connection and replaces the running subscription.
        String tchChannel = "com.fenvolio.pclasspcl_channel_tch_in_class:room_7";
        client.psubscribe(new String[]{tchChannel}, (channel, message) -> received.add(channel + " " + message));
        server.awaitSubscriber(tchChannel);
        client.publish(stuChannel, "{\"type\":4}");
        client.publish(tchChannel, "{\"type\":21}");
        assertEquals(tchChannel + " {\"type\":21}", received.poll(10, TimeUnit.SECONDS));
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void asyncReadsAnswerOnTheWorkerAndReportFailures() throws Exception {
        assertTrue(connect(LocalRedisServer.PASSWORD));
        client.setHashField("com.fenvolio.pclasspcl_cache_classroom_mate_stu:7", "s1", "{}");
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(2);
        ResultCallback<Map<String, String>> callback = new ResultCallback<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> result) {
                results.add(result);
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        };
        client.getMapAsync("com.fenvolio.pclasspcl_cache_classroom_mate_stu:7", callback);
        assertEquals(Map.of("s1", "{}"), results.poll(10, TimeUnit.SECONDS));

        server.stop();
        client.getMapAsync("com.fenvolio.pclasspcl_cache_classroom_mate_stu:7", callback);
        assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof JedisConnectionException);
    }

    @Test
    public void aLostConnectionClosesTheClientUntilItReconnects() throws Exception {
        assertTrue(connect(LocalRedisServer.PASSWORD));
        client.flush();
        server.stop();
        try {
            client.get("com.fenvolio.pclasspcl_cache_classroom_state:7");
            fail();
        } catch (JedisConnectionException e) {
            // As RoomStateRefresher and the upload tasks do with a connection failure.
            client.reportError(e);
        }
        assertFalse(client.isReachable());
        try {
            client.flush();
            fail();
        } catch (JedisConnectionException expected) {
            // RedisService reconnects on this.
        }

        server.before();
        assertTrue(connect(LocalRedisServer.PASSWORD));
        client.set("com.fenvolio.pclasspcl_cache_classroom_state:7", "again");
        assertEquals("again", client.get("com.fenvolio.pclasspcl_cache_classroom_state:7"));
    }
}
