/*
 * Publishes one message to a channel on a connection borrowed from the client's pool and reports
 * the result to an optional callback. Any exception, including one raised while borrowing, is
 * logged under the client's error tag and passed to onError.
 */
package app.cache.redis;

import android.util.Log;

import com.fenvolio.pclass.old.redis.listener.CompletionCallback;

import redis.clients.jedis.Jedis;

final class PublishTask implements Runnable {
    final RedisCacheClient client;
    final CompletionCallback callback;
    final String channel;
    final String message;

    @Override
    public final void run() {
        try {
            Jedis resource = this.client.getPoolResource();
            try {
                resource.publish(this.channel, this.message);
            } finally {
                resource.close();
            }
            // onSuccess runs only after the connection is returned; an exception thrown by
            // onSuccess falls into the catch below, so the same callback then also gets onError.
            if (this.callback != null) {
                this.callback.onSuccess();
            }
        } catch (Exception e) {
            Log.e(this.client.getErrorTag(), "[pub] " + e);
            if (this.callback != null) {
                this.callback.onError(e);
            }
        }
    }

    PublishTask(RedisCacheClient client, String channel, String message, CompletionCallback callback) {
        this.client = client;
        this.channel = channel;
        this.message = message;
        this.callback = callback;
    }
}
