package app.subscribe;

import app.callback.MessageListener2;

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
            MessageListener2 listener = SubscribeThread.getListener(this.subscribeThread);
            listener.onMessage(channel, message);
        }
    }
}
