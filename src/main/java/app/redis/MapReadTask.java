package app.redis;

import app.callback.ResultCallback;

import java.util.Map;

/**
 * Reads a whole hash on the client's worker thread and hands it, or the failure, to the callback
 * there.
 */
final class MapReadTask implements Runnable {
    final RedisClient client;
    final String key;
    final ResultCallback<Map<String, String>> callback;

    MapReadTask(RedisClient client, String key, ResultCallback<Map<String, String>> callback) {
        this.client = client;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> map;
        try {
            map = client.getMap(key);
        } catch (Exception e) {
            client.reportError(e);
            callback.onError(e);
            return;
        }
        callback.onResult(map);
    }
}
