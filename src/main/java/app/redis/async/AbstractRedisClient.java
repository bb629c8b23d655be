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

    public abstract boolean isConnected();

    public abstract boolean ping();

    public abstract void publishRaw(@NotNull String channel, @NotNull String message);

    public abstract void flushDb();

    public abstract void close();

    public abstract void reportError(@NotNull Exception e);

    @NotNull
    public abstract Map<String, String> subscribeMap(@NotNull String channel);

    public abstract String subscribe(@NotNull String channel);

    public abstract void setHash(@NotNull String channel, @NotNull Map<String, String> map);

    public abstract String getHashField(@NotNull String channel, @NotNull String key);

    public abstract int delete(@NotNull String channel);

    @NotNull
    public abstract Map<String, String> getHashFields(@NotNull String channel, @NotNull String[] key);

    public abstract void deleteHashFields(@NotNull String channel, @NotNull String[] key);

    public abstract void setHashField(@NotNull String channel, @NotNull String key, @NotNull String value);

    public abstract void subscribeRaw(@NotNull String[] channels, @NotNull MessageListener2 listener);

    public abstract void reInitSubClient(@NotNull String[] channels, @NotNull MessageListener2 listener);

    public abstract void publishWithCallback(@NotNull String channel, @NotNull String message, @Nullable CompletionCallback callback);
}
