/*
 * Rebuilds the subscribe side: opens a fresh Jedis connection from the client's host and port,
 * stores it as subClient, authenticates it when a password is set, then disconnects any running
 * subscribe thread and starts a new one on the new connection. Connection settings come through
 * RedisCacheClient's static accessors.
 */
package app.cache.redis;

import android.util.Log;

import app.callback.MessageListener2;
import app.subscribe.SubscribeThread;

import redis.clients.jedis.Jedis;

final class SubscribeReinitTask implements Runnable {
    final RedisCacheClient client;
    final MessageListener2 listener;
    final String[] channels;

    @Override
    public final void run() {
        try {
            String host = RedisCacheClient.hostOf(this.client);
            // A null host throws, and the outer catch logs it before subClient or the thread is
            // touched.
            if (host == null) {
                throw new NullPointerException();
            }
            Integer port = RedisCacheClient.portOf(this.client);
            // subClient is replaced before the old thread is disconnected, so the old thread keeps
            // its own connection object while the client already points at the new one.
            this.client.setSubClient(new Jedis(host, port));
            if (RedisCacheClient.passwordOf(this.client) != null) {
                // An exception from auth is only logged, and the new thread is still started on
                // this connection.
                try {
                    this.client.getSubClient().auth(RedisCacheClient.passwordOf(this.client));
                } catch (Exception e) {
                    Log.e(this.client.getErrorTag(), "[reInitSubClient 1] " + e);
                }
            }
            if (this.client.getSubscribeThread() != null) {
                if (this.client.getSubscribeThread().isRunning()) {
                    this.client.getSubscribeThread().disconnect();
                }
            }
            // The new thread takes the connection stored just above, not the one the previous
            // thread used.
            this.client.setSubscribeThread(new SubscribeThread(this.client.getSubClient(), this.channels, this.listener));
            this.client.getSubscribeThread().start();
        } catch (Exception e) {
            Log.e(this.client.getErrorTag(), "[reInitSubClient 2] " + e);
        }
    }

    SubscribeReinitTask(RedisCacheClient client, String[] channels, MessageListener2 listener) {
        this.client = client;
        this.channels = channels;
        this.listener = listener;
    }
}
