/*
 * Callback delivering either a typed result or the exception that prevented it.
 */
package app.callback;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback<T> {
    void onResult(T result);

    void onError(@NotNull Exception e);
}
