/*
 * Replaces the client's subscribe thread with a new one listening on the given channels over the
 * current subClient connection, then starts it. A previous thread that is still running is
 * disconnected first. Failures while building or starting the new thread are logged.
 */
package app.cache.redis;

import android.util.Log;

import app.callback.MessageListener2;
import app.subscribe.SubscribeThread;

final class SubscribeInitTask implements Runnable {
    final RedisCacheClient client;
    final MessageListener2 listener;
    final String[] channels;

    @Override
    public final void run() {
        if (this.client.getSubscribeThread() != null) {
            if (this.client.getSubscribeThread().isRunning()) {
                this.client.getSubscribeThread().disconnect();
            }
        }
        try {
            // The thread gets the subClient current at this moment, so a later SubscribeReinitTask
            // swapping subClient does not move this thread.
            this.client.setSubscribeThread(new SubscribeThread(this.client.getSubClient(), this.channels, this.listener));
            this.client.getSubscribeThread().start();
        } catch (Exception e) {
            Log.e(this.client.getErrorTag(), "[sub subscribeThread init] " + e);
        }
    }

    SubscribeInitTask(RedisCacheClient client, String[] channels, MessageListener2 listener) {
        this.client = client;
        this.channels = channels;
        this.listener = listener;
    }
}
