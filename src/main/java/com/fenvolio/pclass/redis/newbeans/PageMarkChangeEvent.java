/*
 * Immutable event that wraps a mark JSON string, annotated as never null, and returns it unchanged
 * from getMarkJson.
 */
package com.fenvolio.pclass.redis.newbeans;

import org.jetbrains.annotations.NotNull;

public final class PageMarkChangeEvent {

    @NotNull
    private final String markJson;

    public PageMarkChangeEvent(@NotNull String markJson) {
        this.markJson = markJson;
    }

    @NotNull
    public final String getMarkJson() {
        return this.markJson;
    }
}
