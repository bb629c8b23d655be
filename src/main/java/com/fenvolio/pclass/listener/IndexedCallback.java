/*
 * Callback that receives a value together with its integer index.
 */
package com.fenvolio.pclass.listener;

public interface IndexedCallback<T> {
    void onIndexed(int index, T value);
}
