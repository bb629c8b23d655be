/*
 * Single-method callback delivering a whole List of T results at once.
 */
package com.fenvolio.pclass.callback;

import java.util.List;

public interface ListCallback<T> {
    void onListResult(List<T> list);
}
