/*
 * Callback reporting that an operation completed, or failed with an exception.
 */
package app.callback;

import org.jetbrains.annotations.NotNull;

public interface CompletionCallback {
    void onSuccess();

    void onError(@NotNull Exception e);
}
