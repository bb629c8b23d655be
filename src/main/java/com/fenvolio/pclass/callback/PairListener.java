/*
 * Single-method listener delivering two results, of types T and V, together.
 */
package com.fenvolio.pclass.callback;

public interface PairListener<T,V> {
    void onPairResult(T firstResult,V secondResult);
}
