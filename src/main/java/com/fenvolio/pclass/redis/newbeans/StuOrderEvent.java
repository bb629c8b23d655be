/*
 * Carries a RedisMessage and an int score together in public, mutable fields.
 */
package com.fenvolio.pclass.redis.newbeans;

public class StuOrderEvent {
    public RedisMessage redisMessage;
    public int score;

    public StuOrderEvent(RedisMessage redisMessage,int score) {
        this.redisMessage = redisMessage;
        this.score = score;
    }
}
