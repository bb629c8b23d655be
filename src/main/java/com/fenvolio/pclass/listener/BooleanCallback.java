/*
 * Extends ValueCallback, so implementers must handle both onValue and onBoolean.
 */
package com.fenvolio.pclass.listener;

public interface BooleanCallback<T> extends ValueCallback<T> {
    void onBoolean(boolean b);
}
