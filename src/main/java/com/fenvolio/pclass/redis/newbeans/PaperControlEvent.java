/*
 * Wraps one RedisMessage in a public mutable field set by the constructor.
 */
package com.fenvolio.pclass.redis.newbeans;

/**
 * Describe：测试卷
 */
public class PaperControlEvent {
    public PaperControlEvent(RedisMessage redisMessage) {
        this.redisMessage = redisMessage;
    }

    public RedisMessage redisMessage;
}
