/*
 * Callback that receives a whole list of results in one call.
 */
package com.fenvolio.pclass.listener;

import java.util.List;

public interface ListCallback<T> {
    void onList(List<T> data);
}
