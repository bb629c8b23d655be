/*
 * Immutable vote message carrying a mid string, a uid string and an integer index. The constructor
 * assigns all three final fields once, and the getters only read them.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import org.jetbrains.annotations.NotNull;

public final class VoteEvent {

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

    @NotNull
    private final String uid;
    private final int index;
    @NotNull
    private final String mid;

    public VoteEvent(@NotNull String mid, @NotNull String uid, int index) {
        super();
        this.mid = mid;
        this.uid = uid;
        this.index = index;
    }

}
