package app.redis;

import app.cache.redis.RedisCacheClient;
import app.callback.MessageListener2;
import app.callback.ResultCallback;
import app.redis.async.AbstractRedisClient;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * The app's one Redis client. Callers reach it as RedisClient.getInstance(), RedisClient.Companion,
 * RedisClient.holder or RedisClient.Holder. The commands run on the calling thread; runAsync and
 * the *Async reads run on the client's worker thread.
 */
public final class RedisClient {
    public static final Companion Companion = new Companion();
    public static final Companion holder = Companion;
    private static RedisClient instance;

    private final AbstractRedisClient client = new RedisCacheClient();

    private RedisClient() {
    }

    @NotNull
    public static synchronized RedisClient getInstance() {
        if (instance == null) {
            instance = new RedisClient();
        }
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public RedisClient getInstance() {
            return RedisClient.getInstance();
        }
    }

    public static final class Holder {
        @NotNull
        public static RedisClient getInstance() {
            return RedisClient.getInstance();
        }
    }

    public void setHost(@Nullable String host) {
        client.setHost(host);
    }

    /**
     * Takes the server's port: its callers pass the pref pcl_redis_port. The database stays 0.
     */
    public void setDatabase(int port) {
        client.setPort(port);
    }

    public void setPassword(@Nullable String password) {
        client.setPassword(password);
    }

    /**
     * Opens new connections from the current settings; false when that fails.
     */
    public boolean isConnected() {
        return client.connect();
    }

    public boolean isReachable() {
        return client.ping();
    }

    /**
     * Throws JedisConnectionException when the connections are gone, so that the caller
     * reconnects.
     */
    public void flush() {
        client.logConnectionState();
        if (!client.ping()) {
            throw new JedisConnectionException("redis connection lost");
        }
    }

    public void close() {
        client.close();
    }

    public void reportError(@NotNull Exception e) {
        client.reportError(e);
    }

    public void handleException(@NotNull Exception e) {
        client.reportError(e);
    }

    public void runAsync(@NotNull Runnable task) {
        client.executor().execute(task);
    }

    public String get(@NotNull String key) {
        return client.get(key);
    }

    public void set(@NotNull String key, @NotNull String value) {
        client.set(key, value);
    }

    public void publishRaw(@NotNull String key, @NotNull String value) {
        client.set(key, value);
    }

    @NotNull
    public Map<String, String> getMap(@NotNull String key) {
        return client.getMap(key);
    }

    public String getHashField(@NotNull String key, @NotNull String field) {
        return client.getHashField(key, field);
    }

    @NotNull
    public Map<String, String> getHashFields(@NotNull String key, @NotNull String[] fields) {
        return client.getHashFields(key, fields);
    }

    public void setHash(@NotNull String key, @NotNull Map<String, String> map) {
        client.setHash(key, map);
    }

    public void setHashField(@NotNull String key, @NotNull String field, @NotNull String value) {
        client.setHashField(key, field, value);
    }

    public void deleteHashFields(@NotNull String key, @NotNull String... fields) {
        client.deleteHashFields(key, fields);
    }

    /**
     * The number of fields in the hash at key.
     */
    public int getHashSize(@NotNull String key) {
        return client.getHashSize(key);
    }

    public int delete(@NotNull String key) {
        return client.getHashSize(key);
    }

    /**
     * Queues the message on the worker thread.
     */
    public void publish(@NotNull String channel, @NotNull String message) {
        client.publishWithCallback(channel, message, null);
    }

    /**
     * Listens on the channels over the current subscriber connection.
     */
    public void subscribe(@NotNull String[] channels, @NotNull MessageListener2 listener) {
        client.subscribeRaw(channels, listener);
    }

    /**
     * Listens on the channels over a new subscriber connection.
     */
    public void psubscribe(@NotNull String[] channels, @NotNull MessageListener2 listener) {
        client.reInitSubClient(channels, listener);
    }

    public void getMapAsync(@NotNull String key, @NotNull ResultCallback<Map<String, String>> callback) {
        runAsync(new MapReadTask(this, key, callback));
    }

    public void getStringAsync(@NotNull String key, @NotNull ResultCallback<String> callback) {
        runAsync(new StringReadTask(this, key, callback));
    }
}
