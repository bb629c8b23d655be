/*
 * Single-method callback delivering one value; BooleanCallback builds on it.
 */
package com.fenvolio.pclass.listener;

public interface ValueCallback<T> {
    void onValue(T value);
}
