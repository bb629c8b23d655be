/*
 * Single-method callback passing a result of type T with a second value of type V.
 */
package com.fenvolio.pclass.callback;

public interface BiCallback<T,V> {
    void onResult(T result,V check);
}
