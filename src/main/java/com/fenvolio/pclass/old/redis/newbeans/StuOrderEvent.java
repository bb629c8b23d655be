/*
 * Carries a Redis message together with an integer score in two public, mutable fields.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class StuOrderEvent {

    public RedisMessage redisMessage;
    public int score;

    public  StuOrderEvent(RedisMessage redisMessage,int score)
    {
        this.redisMessage=redisMessage;
        this.score=score;
    }

}
