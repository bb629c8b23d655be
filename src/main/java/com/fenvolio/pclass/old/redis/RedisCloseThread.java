/*
 * Closes the shared redis client on its own thread when RedisService.onDestroy starts it, and logs
 * any exception instead of letting it escape.
 */
package com.fenvolio.pclass.old.redis;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;

class RedisCloseThread extends Thread {
    final RedisService service;

    RedisCloseThread(RedisService redisService) {
        this.service = redisService;
    }

    @Override
    public void run() {
        try {
            RedisClient.Companion.getInstance().close();
        } catch (Exception e) {
            Logger.logError("onDestroy close:" + e.toString());
        }
    }
}
