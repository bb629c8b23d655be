/*
 * Wraps one RedisMessage in a public field set at construction.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class RaceEvent {
    public RedisMessage redisMessage;//抢答模式开启

    public RaceEvent(RedisMessage redisMessage) {
        this.redisMessage = redisMessage;
    }
}
