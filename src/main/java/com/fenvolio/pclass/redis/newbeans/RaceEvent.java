/*
 * Wraps one RedisMessage in a public field set by the constructor.
 */
package com.fenvolio.pclass.redis.newbeans;

/**
 * Describe：抢答
 */
public class RaceEvent {
    public RaceEvent(RedisMessage redisMessage) {
        this.redisMessage = redisMessage;
    }

    public RedisMessage redisMessage;
}
