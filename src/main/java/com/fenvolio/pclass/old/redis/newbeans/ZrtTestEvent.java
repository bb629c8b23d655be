/*
 * Immutable event carrying a single path string, which the constructor assigns once and getPath
 * returns unchanged.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import org.jetbrains.annotations.NotNull;

public final class ZrtTestEvent {
    @NotNull
    private final String path;

    public ZrtTestEvent(@NotNull String path) {
        super();
        this.path = path;
    }

    @NotNull
    public final String getPath() {
        return path;
    }

}
