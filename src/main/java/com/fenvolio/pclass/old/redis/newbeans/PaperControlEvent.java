/*
 * Wraps one RedisMessage in a public, reassignable field.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class PaperControlEvent {
    public RedisMessage redisMessage;

    public PaperControlEvent(RedisMessage redisMessage) {
        this.redisMessage = redisMessage;
    }
}
