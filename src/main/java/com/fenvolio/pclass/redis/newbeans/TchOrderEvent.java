/*
 * Wraps one RedisMessage in a public field so it can travel as a single event.
 */
package com.fenvolio.pclass.redis.newbeans;

public class TchOrderEvent {
    public RedisMessage redisMessage;


    public TchOrderEvent(RedisMessage redisMessage) {
        this.redisMessage = redisMessage;
    }
}
