package app.redis.async;

import app.callback.MessageListener2;
import com.fenvolio.pclass.old.redis.listener.CompletionCallback;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Connection settings and the single worker thread of a Redis client. Subclasses hold the
 * connections and run the commands.
 */
public abstract class AbstractRedisClient {
    @Nullable
    private String host;
    @Nullable
    private Integer port;
    @Nullable
    private String password;
    @NotNull
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Nullable
    protected String getHost() {
        return host;
    }

    public void setHost(@Nullable String host) {
        this.host = host;
    }

    @Nullable
    protected Integer getPort() {
        return port;
    }

    public void setPort(@Nullable Integer port) {
        this.port = port;
    }

    @Nullable
    protected String getPassword() {
        return password;
    }

    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    @NotNull
    public String getErrorTag() {
        return "RedisClient";
    }

    @NotNull
    protected ExecutorService getExecutor() {
        return executor;
    }

    /**
     * The worker thread; a new one replaces it after close() shut it down.
     */
    @NotNull
    public synchronized ExecutorService executor() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public abstract boolean connect();

    public abstract boolean ping();

    public abstract void set(@NotNull String key, @NotNull String value);

    public abstract void logConnectionState();

    public abstract void close();

    public abstract void reportError(@NotNull Exception e);

    @NotNull
    public abstract Map<String, String> getMap(@NotNull String key);

    public abstract String get(@NotNull String key);

    public abstract void setHash(@NotNull String key, @NotNull Map<String, String> map);

    public abstract String getHashField(@NotNull String key, @NotNull String field);

    public abstract int getHashSize(@NotNull String key);

    @NotNull
    public abstract Map<String, String> getHashFields(@NotNull String key, @NotNull String[] fields);

    public abstract void deleteHashFields(@NotNull String key, @NotNull String[] fields);

    public abstract void setHashField(@NotNull String key, @NotNull String field, @NotNull String value);

    public abstract void subscribeRaw(@NotNull String[] channels, @NotNull MessageListener2 listener);

    public abstract void reInitSubClient(@NotNull String[] channels, @NotNull MessageListener2 listener);

    public abstract void publishWithCallback(@NotNull String channel, @NotNull String message, @Nullable CompletionCallback callback);
}
