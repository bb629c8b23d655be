/*
 * Single-method callback that delivers one result of type T.
 */
package com.fenvolio.pclass.callback;

public interface Callback<T> {
    void onResult(T result);
}
