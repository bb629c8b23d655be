/*
 * Carries one RedisMessage in a public field set by the constructor.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class PdfControlEvent {
    public RedisMessage redisMessage;
    public PdfControlEvent(RedisMessage redisMessage) {
        this.redisMessage = redisMessage;
    }
}
