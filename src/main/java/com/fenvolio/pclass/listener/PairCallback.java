package com.fenvolio.pclass.listener;

/** Generic callback accepting two values. */
public interface PairCallback<T, V> {
    void accept(T t, V v);
}
