/*
 * Receives one value of type T through accept.
 */
package com.fenvolio.pclass.old.redis.listener;

public interface ValueCallback<T> {
    void accept(T t);
}
