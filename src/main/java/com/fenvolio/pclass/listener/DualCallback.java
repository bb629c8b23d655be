/*
 * Callback with two entry points, each receiving the same two values.
 */
package com.fenvolio.pclass.listener;

public interface DualCallback<T, V> {
    void onFirst(T t, V v);
    void onSecond(T t, V v);
}
