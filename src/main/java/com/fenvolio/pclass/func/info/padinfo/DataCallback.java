/*
 * Receives one step's result, tagged with the caller's state token.
 */
package com.fenvolio.pclass.func.info.padinfo;

import org.jetbrains.annotations.Nullable;

public interface DataCallback<T> {

    void onResult(int result, @Nullable T t);

}
