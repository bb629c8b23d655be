/*
 * Callback for an operation's result: one method for success, one that receives the failure's
 * exception.
 */
package com.fenvolio.pclass.session;

import org.jetbrains.annotations.NotNull;

public interface CompletionListener {
    void onComplete();

    void onError(@NotNull Exception e);
}
