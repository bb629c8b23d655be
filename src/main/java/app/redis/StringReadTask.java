package app.redis;

import app.callback.ResultCallback;

/**
 * Reads a string key on the client's worker thread and hands it, or the failure, to the callback
 * there.
 */
final class StringReadTask implements Runnable {
    final RedisClient client;
    final String key;
    final ResultCallback<String> callback;

    StringReadTask(RedisClient client, String key, ResultCallback<String> callback) {
        this.client = client;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        String value;
        try {
            value = client.get(key);
        } catch (Exception e) {
            client.reportError(e);
            callback.onError(e);
            return;
        }
        callback.onResult(value);
    }
}
