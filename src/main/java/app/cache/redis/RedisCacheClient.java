/*
 * Wraps Redis access over two kinds of connection: a small JedisPool serves every key, hash and
 * publish command, and one dedicated Jedis connection, subClient, is handed to a SubscribeThread
 * for pub/sub. connect must run first because it builds both. Each pooled command borrows through
 * getPoolResource and closes the connection in a finally block so it goes back to the pool.
 * Publish and subscribe work is queued on the base class executor as PublishTask,
 * SubscribeInitTask and SubscribeReinitTask, which read and replace subClient and subscribeThread.
 * close shuts down the executor, pool, subClient and a running thread, and reportError calls it on
 * connection failures.
 */
package app.cache.redis;

import android.util.Log;

import com.fenvolio.pclass.old.redis.listener.CompletionCallback;
import app.callback.MessageListener2;
import app.redis.async.AbstractRedisClient;
import app.subscribe.SubscribeThread;

import redis.clients.jedis.exceptions.JedisConnectionException;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RedisCacheClient extends AbstractRedisClient {
    /**
     * Built by connect; every pooled command and PublishTask borrow from it.
     */
    @NotNull
    public JedisPool pool;
    /**
     * Built by connect and replaced by SubscribeReinitTask; each new SubscribeThread is given
     * whatever this holds at the time.
     */
    @NotNull
    public Jedis subClient;
    /**
     * Null until a subscribe task first sets it; each subscribe task disconnects a running one
     * before replacing it.
     */
    @Nullable
    private SubscribeThread subscribeThread;

    // Give the tasks access to the protected connection settings.
    public static final String hostOf(RedisCacheClient client) {
        return client.getHost();
    }

    public static final String passwordOf(RedisCacheClient client) {
        return client.getPassword();
    }

    public static final Integer portOf(RedisCacheClient client) {
        return client.getPort();
    }

    @NotNull
    public final Jedis getSubClient() {
        return this.subClient;
    }

    public final void setSubClient(@NotNull Jedis subClient) {
        this.subClient = subClient;
    }

    @Nullable
    public final SubscribeThread getSubscribeThread() {
        return this.subscribeThread;
    }

    public final void setSubscribeThread(@Nullable SubscribeThread subscribeThread) {
        this.subscribeThread = subscribeThread;
    }

    @Override
    public boolean connect() {
        Log.i("YYYYY", "init 2");
        try {
            JedisPoolConfig config = new JedisPoolConfig();
            config.setJmxEnabled(false);
            // The pool holds at most two connections and keeps one idle; a borrow waits up to 3000
            // ms when both are busy, and each connection is tested as it is borrowed.
            config.setMaxTotal(2);
            config.setMaxIdle(1);
            config.setMaxWaitMillis(3000L);
            config.setTestOnBorrow(true);
            String host = getHost();
            Integer port = getPort();
            String password = getPassword();
            // A missing host, port or password throws here, and the catch turns that into a false
            // return before any pool exists.
            if (host == null || port == null || password == null) {
                throw new NullPointerException();
            }
            this.pool = new JedisPool(config, host, port, 3000, password);
            String subHost = getHost();
            if (subHost == null) {
                throw new NullPointerException();
            }
            // Pub/sub gets its own connection because a Redis connection in subscribe mode cannot
            // run other commands.
            this.subClient = new Jedis(subHost, getPort());
            if (getPassword() == null) {
                return true;
            }
            this.subClient.auth(getPassword());
            return true;
        } catch (Exception e) {
            Log.e(getErrorTag(), "[init] " + e);
            return false;
        }
    }

    @Override
    public boolean ping() {
        // not connected yet (connect not run or failed): unreachable
        if (this.subClient == null || this.pool == null) return false;
        Log.e(getErrorTag(), "[subClient 1] " + this.subClient.isConnected());
        Log.e(getErrorTag(), "[subClient 2] " + this.pool.isClosed());
        return this.subClient.isConnected() && !this.pool.isClosed();
    }

    @Override
    public void set(@NotNull String key, @NotNull String value) {
        Jedis resource = getPoolResource();
        try {
            resource.set(key, value);
        } finally {
            resource.close();
        }
    }

    @Override
    public void logConnectionState() {
        if (this.pool.isClosed()) {
            Log.i("a", "a");
        }
        if (this.subClient.isConnected()) {
            Log.i("a", "b");
        }
    }

    @Override
    public void close() {
        // The executor is stopped first so that queued publish or subscribe tasks do not reach the
        // pool or subClient after they close.
        getExecutor().shutdownNow();
        try {
            this.pool.close();
        } catch (Exception e) {
            Log.e(getErrorTag(), "[client shutdown] " + e);
        }
        // Each resource is closed in its own try, so a failure closing the pool still lets
        // subClient and the thread be closed.
        try {
            this.subClient.close();
        } catch (Exception e) {
            Log.e(getErrorTag(), "[subClient shutdown] " + e);
        }
        SubscribeThread thread = this.subscribeThread;
        if (thread != null && thread.isRunning()) {
            try {
                this.subscribeThread.disconnect();
            } catch (Exception e) {
                Log.e(getErrorTag(), "[subClient subscribeThread] " + e);
            }
        }
    }

    /**
     * Callers must close the returned connection to give it back to the pool; with both pooled
     * connections out, this waits up to the configured 3000 ms.
     */
    @NotNull
    public final Jedis getPoolResource() {
        return this.pool.getResource();
    }

    @Override
    public void reportError(@NotNull Exception e) {
        // Only exceptions of type JedisConnectionException close the client; any other exception
        // is ignored here.
        if (e instanceof JedisConnectionException) {
            close();
        }
    }

    @Override
    @NotNull
    public Map<String, String> getMap(@NotNull String key) {
        Jedis resource = getPoolResource();
        Map<String, String> map;
        try {
            map = resource.hgetAll(key);
        } finally {
            resource.close();
        }
        return map;
    }

    @Override
    @NotNull
    public String get(@NotNull String key) {
        Jedis resource = getPoolResource();
        String value;
        try {
            value = resource.get(key);
        } finally {
            resource.close();
        }
        return value;
    }

    @Override
    public void setHash(@NotNull String key, @NotNull Map<String, String> map) {
        Jedis resource = getPoolResource();
        try {
            resource.hmset(key, map);
        } finally {
            resource.close();
        }
    }

    @Override
    @NotNull
    public String getHashField(@NotNull String key, @NotNull String field) {
        Jedis resource = getPoolResource();
        List<String> values;
        try {
            values = resource.hmget(key, new String[]{field});
        } finally {
            resource.close();
        }
        // hmget with one field returns a one-element list, so entry 0 is that field's value, or
        // null when the field or key is absent.
        return values.get(0);
    }

    @Override
    public int getHashSize(@NotNull String key) {
        Jedis resource = getPoolResource();
        int count;
        try {
            // hlen returns a Long; the cast to int keeps only the low 32 bits, which changes the
            // count only above Integer.MAX_VALUE fields.
            count = (int) resource.hlen(key).longValue();
        } finally {
            resource.close();
        }
        return count;
    }

    @Override
    @NotNull
    public Map<String, String> getHashFields(@NotNull String key, @NotNull String[] fields) {
        Jedis resource = getPoolResource();
        List<String> values;
        try {
            values = resource.hmget(key, Arrays.copyOf(fields, fields.length));
        } finally {
            resource.close();
        }
        // values is read by position and must hold one entry per field, in field order. For
        // example, fields [a, b] with values [null, 5] give {b=5}. An empty field array gives an
        // empty map.
        Map<String, String> map = new HashMap<>();
        // Only fields that have a value go into the map.
        for (int index = 0; index < fields.length; index++) {
            if (values.get(index) != null) {
                map.put(fields[index], values.get(index));
            }
        }
        return map;
    }

    @Override
    public void deleteHashFields(@NotNull String key, @NotNull String[] fields) {
        Jedis resource = getPoolResource();
        try {
            // HDEL skips fields that do not exist, and a missing key deletes nothing.
            resource.hdel(key, Arrays.copyOf(fields, fields.length));
        } finally {
            resource.close();
        }
    }

    @Override
    public void setHashField(@NotNull String key, @NotNull String field, @NotNull String value) {
        Jedis resource = getPoolResource();
        try {
            resource.hset(key, field, value);
        } finally {
            resource.close();
        }
    }

    @Override
    public void subscribeRaw(@NotNull String[] channels, @NotNull MessageListener2 listener) {
        // Runs on the executor, so this returns before the subscribe thread is replaced or
        // started.
        executor().execute(new SubscribeInitTask(this, channels, listener));
    }

    @Override
    public void reInitSubClient(@NotNull String[] channels, @NotNull MessageListener2 listener) {
        // Unlike subscribeRaw, this also opens a new subClient connection before restarting the
        // subscribe thread.
        executor().execute(new SubscribeReinitTask(this, channels, listener));
    }

    @Override
    public void publishWithCallback(@NotNull String channel, @NotNull String message, @Nullable CompletionCallback callback) {
        // The result of the publish reaches the caller only through the callback; with a null
        // callback a failure is only logged.
        executor().execute(new PublishTask(this, channel, message, callback));
    }
}
