package com.fenvolio.pclass.old.redis.newbeans;

/**
 * 执行Ping命令的事件类
 *
 */
public final class PingEvent {
}
