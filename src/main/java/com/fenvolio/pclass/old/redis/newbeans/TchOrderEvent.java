/*
 * Wraps a single Redis message in one public, mutable field.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class TchOrderEvent {

    public RedisMessage redisMessage;

    public  TchOrderEvent(RedisMessage redisMessage)
    {
        this.redisMessage=redisMessage;
    }

}
