/*
 * Runs a subscription call on its own thread, repeating it for as long as the running flag stays
 * true. Each channel and message pair received is forwarded to the optional MessageListener2.
 * After every call, whether it returned or threw, the client is closed when client.d() is true,
 * and the loop starts over. shutdown clears the flag and closes the client, and run leaves the
 * loop once the current client.a call returns.
 */
package com.fenvolio.subscribe;

import android.util.Log;

import com.fenvolio.callback.MessageListener2;

import d.a.a.j;
import d.a.a.k;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * client.a()方法是阻塞式的，故使用线程。
 */
public final class SubscribeThread extends Thread {
    private final j client;
    private String[] channels;
    /**
     * Volatile because shutdown writes it from another thread while run reads it on each pass of
     * the loop.
     */
    private volatile boolean running;
    private MessageListener2 listener;

    /**
     * Instantiates a new Subscribe thread.
     *
     * @param jClient  the client
     * @param channels the subScribe channels
     * @param listener the listener
     */
    public SubscribeThread(@NotNull j jClient, @NotNull String[] channels, @Nullable MessageListener2 listener) {
        super();
        this.client = jClient;
        this.channels = channels;
        this.listener = listener;
    }

    public final boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // Set only once run starts, so isRunning stays false until then. A shutdown called before
        // start has no lasting effect, because this line sets the flag back to true.
        running = true;
        while (running) {
            try {
                client.a(new k() {
                    @Override
                    public void a(@Nullable String channel, @Nullable String message) {
                        // A null listener is allowed; incoming messages are then dropped.
                        if (listener != null) {
                            listener.onMessage(channel, message);
                        }
                    }
                }, channels);
            } catch (Exception e) {
                // The exception is only logged, and the loop calls client.a again straight away
                // with no delay while running is still true.
                Log.e("SubscribeThread",e.toString());
            } finally {
                try {
                    if (client.d()) {
                        client.close();
                    }
                } catch (Exception e) {
                    Log.e("SubscribeThread","close e: "+e.toString());
                }
            }
        }
        running = false;
    }

    /**
     * 关闭当前订阅。
     */
    public final void shutdown() {
        running = false;
        client.close();
    }
}
