/*
 * Receives Redis pub/sub messages for a SubscribeThread's subscription and passes channel and text
 * to that thread's listener, read through SubscribeThread.getListener on each message; with no
 * listener set, the message is dropped.
 */
package app.subscribe;

import redis.clients.jedis.JedisPubSub;

import org.jetbrains.annotations.Nullable;

public final class SubscribeMessageHandler extends JedisPubSub {
    final SubscribeThread subscribeThread;

    SubscribeMessageHandler(SubscribeThread subscribeThread) {
        super();
        this.subscribeThread = subscribeThread;
    }

    @Override
    public void onMessage(@Nullable String channel, @Nullable String message) {
        if (SubscribeThread.getListener(this.subscribeThread) != null) {
            SubscribeThread.getListener(this.subscribeThread).onMessage(channel, message);
        }
    }
}
