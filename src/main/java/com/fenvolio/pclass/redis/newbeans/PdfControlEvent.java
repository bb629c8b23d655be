/*
 * Wraps one RedisMessage in a public mutable field set by its constructor.
 */
package com.fenvolio.pclass.redis.newbeans;

/**
 * Describe：pdf课件
 */
public class PdfControlEvent {

    public PdfControlEvent(RedisMessage redisMessage) {
        this.redisMessage = redisMessage;
    }
    public RedisMessage redisMessage;
}
