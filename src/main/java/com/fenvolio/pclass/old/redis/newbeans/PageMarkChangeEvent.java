/*
 * Immutable event holding one mark JSON string, marked @NotNull on both the field and the getter.
 */
package com.fenvolio.pclass.old.redis.newbeans;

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
