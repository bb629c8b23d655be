/*
 * Implements the cache operations on two instances of j built from the same host and port: client
 * serves every get, set, hash and publish call, while subClient is given to a SubscribeThread that
 * receives channel messages. init must run before any other call, because both fields stay null
 * until then. The synchronous operations are synchronized on this object, and publishAsync takes
 * the same lock on the executor thread, so calls on client never overlap; subscribe and
 * publishAsync are queued on the inherited single-thread executor. close shuts down the executor,
 * both instances and a running SubscribeThread.
 */
package com.fenvolio.cache.jedis;

import android.util.Log;

import b.c.a.d_2;

import com.fenvolio.cache.base.BaseCacheClient;
import com.fenvolio.callback.ConnectionListener;
import com.fenvolio.cache.callback.MessageListener;
import com.fenvolio.subscribe.SubscribeThread;

import d.a.a.a.f;
import d.a.a.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JedisCacheClient extends BaseCacheClient {

    /**
     * Assigned only in init; the synchronous methods and publishAsync all use it under the lock on
     * this object.
     */
    @NotNull
    public j client;
    /**
     * Kept apart from client and used only by the SubscribeThread created in subscribe; close
     * closes it.
     */
    @NotNull
    public j subClient;
    /**
     * A single field, so only the latest subscription is tracked; subscribe stops the previous
     * thread first if it is still running.
     */
    @Nullable
    private SubscribeThread subscribeThread;

    @NotNull
    public final j getClient() {
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        return jedis;
    }

    @NotNull
    public final j getSubClient() {
        j jedis = this.subClient;
        if (jedis == null) {
            d_2.b("subClient");
        }

        return jedis;
    }

    public final void setSubscribeThread(@Nullable SubscribeThread thread) {
        this.subscribeThread = thread;
    }

    @Nullable
    public final SubscribeThread getSubscribeThread() {
        return this.subscribeThread;
    }

    @Override
    public boolean init() {
        // Starts true and is cleared by any failure below, so a false result does not undo
        // assignments already made: if both instances are built but the password step on client
        // throws, subClient still gets its password step and init returns false with both fields
        // set.
        boolean success = true;

        try {
            String host = this.getHost();
            if(host == null){
                d_2.a();
            }

            Integer port = this.getPort();
            if(port == null){
                d_2.a();
            }
            int portValue = port.intValue();
            this.client = new j(host, portValue);
            // host and port are read again for the second instance, so both instances point at the
            // same server.
            host = this.getHost();
            if(host == null){
                d_2.a();
            }

            port = this.getPort();
            if(port == null){
                d_2.a();
            }
            portValue = port.intValue();
            this.subClient = new j(host, portValue);
            // With no password set, both password steps are skipped and the instances are used as
            // built.
            if(this.getPassword() != null) {
                // Each instance has its own try, so a failure on client does not skip the password
                // step on subClient.
                try {
                    j jedis = this.client;
                    if(jedis == null){
                        d_2.b("client");
                    }

                    String password = this.getPassword();
                    if(password == null){
                        d_2.a();
                    }

                    jedis.a(password);
                } catch (Exception e) {
                    Log.e(this.getLogTag(), "[init] " + e);
                    success = false;
                }

                try {
                    j subJedis = this.subClient;
                    if(subJedis == null){
                        d_2.b("subClient");
                    }

                    String password = this.getPassword();
                    if(password == null){
                        d_2.a();
                    }

                    subJedis.a(password);
                } catch (Exception e) {
                    Log.e(this.getLogTag(), "[init] " + e);
                    success = false;
                }
            }
        } catch (Exception e) {
            Log.e(this.getLogTag(), "[init] " + e);
            success = false;
        }

        return success;
    }


    @Override
    public void onError(@NotNull Exception e) {
        d_2.b(e, "e");
        // Only exceptions of type f trigger close, which shuts down the executor and both
        // instances; any other exception leaves the connection as it is.
        if (e instanceof f) {
            this.close();
        }

    }


    @Override
    @NotNull
    public synchronized String ping() {
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        String result = jedis.a();
        d_2.a(result, "client.ping()");
        return result;
    }


    @Override
    public void close() {
        // shutdownNow comes first so queued publish and subscribe tasks are dropped before the
        // instances they would use are closed; a later task submitted through getOrCreateExecutor
        // gets a fresh executor.
        this.getExecutor().shutdownNow();

        // Each close has its own try, so an exception from client still lets subClient and the
        // subscribe thread be shut down.
        try {
            j jedis = this.client;
            if(jedis == null){
                d_2.b("client");
            }

            jedis.close();
        } catch (Exception e) {
            Log.e(this.getLogTag(), "[client shutdown] " + e);
        }

        try {
            j subJedis = this.subClient;
            if(subJedis == null){
                d_2.b("subClient");
            }

            subJedis.close();
        } catch (Exception e) {
            Log.e(this.getLogTag(), "[subClient shutdown] " + e);
        }

        // Only a thread reporting isRunning is shut down, and the field keeps its reference
        // afterwards.
        if (this.subscribeThread != null) {
            SubscribeThread thread = this.subscribeThread;
            if(thread == null){
                d_2.a();
            }

            if (thread.isRunning()) {
                try {
                    SubscribeThread runningThread = this.subscribeThread;
                    if(runningThread == null){
                        d_2.a();
                    }

                    runningThread.shutdown();
                } catch (Exception e) {
                    Log.e(this.getLogTag(), "[subClient subscribeThread] " + e);
                }
            }
        }

    }


    @Override
    public boolean isConnected() {
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        // Returns true only when d() is true for both instances; subClient is not checked when
        // client already fails.
        if (jedis.d()) {
            j subJedis = this.subClient;
            if (subJedis == null) {
                d_2.b("subClient");
            }

            if (subJedis.d()) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void subscribe(@NotNull final String[] channels, @NotNull final MessageListener listener) {
        d_2.b(channels, "channels");
        d_2.b(listener, "listener");
        // Runs on the single-thread executor, so successive subscribe calls are handled in order
        // and each one sees the thread the previous one stored.
        this.getOrCreateExecutor().execute((Runnable)(new Runnable() {
            @Override
            public final void run() {
                // 先停止仍在运行的旧订阅线程
                if (JedisCacheClient.this.getSubscribeThread() != null) {
                    SubscribeThread thread = JedisCacheClient.this.getSubscribeThread();
                    if (thread == null) {
                        d_2.a();
                    }

                    if (thread.isRunning()) {
                        thread = JedisCacheClient.this.getSubscribeThread();
                        if (thread == null) {
                            d_2.a();
                        }

                        thread.shutdown();
                    }
                }

                // A failure building or starting the new thread is only logged; the listener is
                // not told, and the field may keep the older, stopped thread or hold one that
                // never started.
                try {
                    JedisCacheClient.this.setSubscribeThread(new SubscribeThread(JedisCacheClient.this.getSubClient(), channels, listener));
                    SubscribeThread newThread = JedisCacheClient.this.getSubscribeThread();
                    if (newThread == null) {
                        d_2.a();
                    }

                    newThread.start();
                } catch (Exception e) {
                    Log.e(JedisCacheClient.this.getLogTag(), "[sub subscribeThread init] " + e);
                }

            }
        }));
    }


    @Override
    public void publishAsync(@NotNull final String channel, @NotNull final String message, @Nullable final ConnectionListener listener) {
        d_2.b(channel, "channel");
        d_2.b(message, "message");
        this.getOrCreateExecutor().execute((Runnable) (new Runnable() {
            @Override
            public final void run() {
                ConnectionListener callback;
                try {
                    // Takes the same lock as the synchronized methods, because this task runs on
                    // the executor thread while those run on caller threads and all share client.
                    synchronized (JedisCacheClient.this) {
                        JedisCacheClient.this.getClient().b(channel, message);
                    }
                    // onConnected is called after a successful publish; if it throws, the catch
                    // below sends that exception to onError of the same listener.
                    callback = listener;
                    if (callback != null) {
                        callback.onConnected();
                    }
                } catch (Exception e) {
                    Log.e(JedisCacheClient.this.getLogTag(), "[pub] " + e);
                    callback = listener;
                    if (callback != null) {
                        callback.onError(e);
                    }

                }

            }
        }));
    }


    @Override
    public synchronized String getString(@NotNull String channel) {
        d_2.b(channel, "channel");
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        return jedis.b(channel);
    }


    @Override
    public synchronized void setString(@NotNull String channel, @NotNull String message) {
        d_2.b(channel, "channel");
        d_2.b(message, "message");
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        jedis.a(channel, message);
    }


    @Override
    public synchronized Map<String, String> getMap(@NotNull String channel) {
        d_2.b(channel, "channel");
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        return jedis.d(channel);
    }


    @Override
    public synchronized int getInteger(@NotNull String channel) {
        d_2.b(channel, "channel");
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        // The long value is narrowed to int, so numbers outside the int range wrap: 2147483648
        // becomes -2147483648.
        return (int)jedis.c(channel).longValue();
    }


    @Override
    @Nullable
    public synchronized String getHashValue(@NotNull String channel, @NotNull String key) {
        d_2.b(channel, "channel");
        d_2.b(key, "key");
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        // Single-field request; the first list entry is the value, null when the hash lacks the field.
        List values = jedis.a(channel, new String[]{key});
        String value = (String)values.get(0);
        return value;
    }


    @Override
    @NotNull
    public synchronized Map<String, String> getHashValues(@NotNull String channel, @NotNull String[] key) {
        d_2.b(channel, "channel");
        d_2.b(key, "key");
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        // Passes a copy of key; the returned list is read by position, so values.get(i) belongs to
        // key[i].
        List values = jedis.a(channel, Arrays.copyOf(key, key.length));
        HashMap result = new HashMap();
        // The elements of this iterable are used as positions into both values and key.
        Iterable indices = (Iterable) b.a.a_2.a((Object[]) key);
        Collection presentIndices = (Collection) (new ArrayList());
        Iterator iterator = indices.iterator();

        Object index;
        // 只保留有值的下标
        while(iterator.hasNext()) {
            index = iterator.next();
            if (values.get(((Number)index).intValue()) != null) {
                presentIndices.add(index);
            }
        }

        // Builds field to value pairs from the kept positions: for key {a, b, c} and values {1,
        // null, 3}, positions 0 and 2 remain and the result is {a=1, c=3}; a field listed twice is
        // stored once.
        Iterable filtered = (Iterable)presentIndices;
        iterator = filtered.iterator();

        while(iterator.hasNext()) {
            index = iterator.next();
            int position = ((Number) index).intValue();
            String field = key[position];
            result.put(field, (String) values.get(position));
        }

        return (Map) result;
    }


    @Override
    public synchronized void removeHashFields(@NotNull String channel, @NotNull String[] key) {
        d_2.b(channel, "channel");
        d_2.b(key, "key");
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        // A copy of key is passed, so the caller's array is not shared with the call.
        jedis.b(channel, Arrays.copyOf(key, key.length));
    }


    @Override
    public synchronized void setHash(@NotNull String channel, @NotNull Map<String, String> map) {
        d_2.b(channel, "channel");
        d_2.b(map, "map");
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        jedis.a(channel, map);
    }


    @Override
    public synchronized void setHashValue(@NotNull String channel, @NotNull String key, @NotNull String value) {
        d_2.b(channel, "channel");
        d_2.b(key, "key");
        d_2.b(value, "value");
        j jedis = this.client;
        if (jedis == null) {
            d_2.b("client");
        }

        jedis.a(channel, key, value);
    }
}
