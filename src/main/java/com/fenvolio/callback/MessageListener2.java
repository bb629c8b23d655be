package com.fenvolio.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 订阅消息监听器。
 */

public interface MessageListener2 {
    /**
     * 订阅消息回调方法
     *
     * @param channel the channel
     * @param message the message
     */
    void onMessage(@Nullable String channel, @Nullable String message);
}
