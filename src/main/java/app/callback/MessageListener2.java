/*
 * Receives a channel name and message text, either of which may be null.
 */
package app.callback;

import org.jetbrains.annotations.Nullable;

public interface MessageListener2 {
    void onMessage(@Nullable String channel, @Nullable String message);
}
