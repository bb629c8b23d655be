/*
 * Single-method callback delivering one result of type T with its int index.
 */
package com.fenvolio.pclass.callback;

public interface IndexedCallback<T> {
    void onItemResult(int index , T result);
}
