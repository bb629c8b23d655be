/*
 * Immutable record of one vote: a mid, a uid and an int index, each set once by the constructor.
 * The @NotNull marks are annotations only; the constructor makes no null checks.
 */
package com.fenvolio.pclass.redis.newbeans;

import org.jetbrains.annotations.NotNull;

public final class VoteEvent {
    @NotNull
    private final String mid;
    @NotNull
    private final String uid;
    private final int index;

    public VoteEvent(@NotNull String mid, @NotNull String uid, int index) {
        this.mid = mid;
        this.uid = uid;
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    @NotNull
    public final String getMid() {
        return mid;
    }

    @NotNull
    public final String getUid() {
        return uid;
    }
}
