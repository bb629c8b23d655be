package com.fenvolio.callback;

import org.jetbrains.annotations.NotNull;

/**
 * 连接监听器。
 */
public interface ConnectionListener {

    /**
     * 连接回调。
     */
    void onConnected();

    /**
     * 出错回调
     *
     * @param e the e
     */
    void onError(@NotNull Exception e);

}
