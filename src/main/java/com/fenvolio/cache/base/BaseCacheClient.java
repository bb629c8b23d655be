/*
 * Holds connection settings and one single-thread executor shared by all asynchronous work, and
 * declares the synchronous cache operations that a subclass implements. The setters only store
 * host, password and port; a subclass's init reads them later through the protected getters.
 * getStringAsync and getMapAsync wrap the subclass's synchronous getString and getMap in a task on
 * the executor and deliver the value or the exception to a ResultCallback, while publish forwards
 * to publishAsync with no listener. Tasks submitted through getOrCreateExecutor after the executor
 * was shut down run on a freshly created one.
 */
package com.fenvolio.cache.base;

import android.util.Log;

import b.c.a.d_2;

import com.fenvolio.callback.ConnectionListener;
import com.fenvolio.cache.callback.MessageListener;
import com.fenvolio.callback.ResultCallback;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseCacheClient {

    @Nullable
    private String host;
    @Nullable
    private String password;
    /**
     * Boxed so that an unset port stays null and can be told apart from 0; a subclass reads it
     * through getPort when it builds its connection.
     */
    @Nullable
    private Integer port;

    @NotNull
    private final String logTag = "Jedis Error";
    /**
     * Single thread, so tasks from execute, getStringAsync, getMapAsync and subclass tasks run one
     * at a time in submission order; a slow task delays every later one.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    public abstract boolean init();
    public abstract void onError(@NotNull Exception e);
    @NotNull
    public abstract String ping();
    public abstract void close();
    public abstract boolean isConnected();
    public abstract void subscribe(@NotNull String[] channels, @NotNull MessageListener listener);
    public abstract void publishAsync(@NotNull String channel, @NotNull String message, @Nullable ConnectionListener listener);
    @NotNull
    public abstract String getString(@NotNull String channel);
    public abstract void setString(@NotNull String channel, @NotNull String message);
    @NotNull
    public abstract Map<String, String> getMap(@NotNull String channel);
    public abstract int getInteger(@NotNull String channel);
    @Nullable
    public abstract String getHashValue(@NotNull String channel, @NotNull String key);
    @NotNull
    public abstract Map<String, String> getHashValues(@NotNull String channel, @NotNull String[] key);
    public abstract void removeHashFields(@NotNull String channel, @NotNull String[] key);
    public abstract void setHash(@NotNull String channel, @NotNull Map<String, String> map);
    public abstract void setHashValue(@NotNull String channel, @NotNull String key, @NotNull String value);



    @NotNull
    public final String getLogTag() {
        return this.logTag;
    }

    /**
     * Returns the current executor even if it is already shut down, unlike getOrCreateExecutor; a
     * subclass's close uses this one to shut it down without creating a new executor.
     */
    public final ExecutorService getExecutor() {
        return executor;
    }



    @Nullable
    protected final String getHost() {
        return this.host;
    }

    @Nullable
    protected final String getPassword() {
        return this.password;
    }

    @Nullable
    protected final Integer getPort() {
        return this.port;
    }




    public final void execute(@NotNull Runnable runnable){
        d_2.b(runnable, "runnable");
        getOrCreateExecutor().execute(runnable);
    }



    @NotNull
    public final BaseCacheClient setHost(@NotNull String host) {
        d_2.b(host, "host");
        this.host = host;
        return this;
    }

    @NotNull
    public final BaseCacheClient setPassword(@NotNull String password) {
        d_2.b(password, "password");
        this.password = password;
        return this;
    }

    @NotNull
    public final BaseCacheClient setPort(int port) {
        this.port = port;
        return this;
    }


    public final void publish(final String channel, final String message){
        // Passes null as the listener, so publishAsync implementations must accept a missing
        // listener, and the caller of publish learns nothing about success or failure.
        publishAsync(channel, message, null);
    }


    public final void getStringAsync(final String channel, final ResultCallback<String> listener){
        d_2.b(channel, "channel");
        d_2.b(listener, "listener");

        getOrCreateExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                // The catch also covers an exception thrown by onResult itself, so a failing
                // callback is reported to the same listener's onError.
                try {
                    listener.onResult(BaseCacheClient.this.getString(channel));
                } catch (Exception e) {
                    Log.e(BaseCacheClient.this.getLogTag(), "[getStr] " + e);
                    listener.onError(e);
                }
            }
        });
    }

    public final void getMapAsync(final String channel, final ResultCallback<Map<String, String>> listener){
        d_2.b(channel, "channel");
        d_2.b(listener, "listener");

        getOrCreateExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    listener.onResult(BaseCacheClient.this.getMap(channel));
                } catch (Exception e) {
                    Log.e(BaseCacheClient.this.getLogTag(), "[getMap] " + e);
                    listener.onError(e);
                }
            }
        });
    }


    /**
     * isShutdown becomes true as soon as shutdown or shutdownNow is called, so after a close the
     * next task gets a brand-new single-thread executor instead of being rejected.
     */
    @NotNull
    public final ExecutorService getOrCreateExecutor() {
        if(executor.isShutdown()){
            executor = Executors.newSingleThreadExecutor();
        }else if(executor.isTerminated()){
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

}
