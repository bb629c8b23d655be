/*
 * Runs a blocking Redis subscription on its own thread: run subscribes the Jedis client to the
 * given channels with a SubscribeMessageHandler that relays messages to the listener, then closes
 * the client once the subscription ends or fails. running is set when run starts and cleared when
 * it ends or when disconnect is called.
 */
package app.subscribe;

import android.util.Log;

import app.callback.MessageListener2;

import redis.clients.jedis.Jedis;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubscribeThread extends Thread {
    private final Jedis client;
    private volatile boolean finished;
    private String[] channels;
    private MessageListener2 listener;
    private volatile boolean running;

    public SubscribeThread(@NotNull Jedis jClient, @NotNull String[] channels, @Nullable MessageListener2 listener) {
        super();
        this.client = jClient;
        this.channels = channels;
        this.listener = listener;
        this.finished = true;
    }

    public static final MessageListener2 getListener(SubscribeThread subscribeThread) {
        return subscribeThread.listener;
    }

    public final boolean isRunning() {
        return this.running;
    }

    @Override
    public void run() {
        this.running = true;
        this.finished = false;
        try {
            try {
                // blocks while the subscription is active
                this.client.subscribe(new SubscribeMessageHandler(this), Arrays.copyOf(channels, channels.length));
            } catch (Exception e) {
                // A failed subscribe is logged rather than rethrown, so the thread ends without an
                // uncaught exception and finished is still set afterwards.
                Log.e("SubscribeThread", e.toString());
            }
        } finally {
            this.running = false;
            try {
                if (this.client.isConnected()) {
                    this.client.close();
                }
            } catch (Exception e) {
                Log.e("SubscribeThread", "close e: " + e.toString());
            }
        }
        this.finished = true;
    }

    /**
     * Closes, from the caller's thread, the same client that run is using; it does not wait for
     * run to finish.
     */
    public final void disconnect() {
        this.client.close();
        this.running = false;
    }
}
