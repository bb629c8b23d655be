/*
 * Adds a boolean method to Callback, so implementors must supply both onResult and onBoolResult.
 */
package com.fenvolio.pclass.callback;

public interface BoolCallback<T> extends Callback<T>{
    void onBoolResult(boolean result);
}
