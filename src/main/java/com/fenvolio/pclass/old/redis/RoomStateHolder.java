/*
 * Keeps the latest room info read from redis in a lazily created singleton and answers questions
 * about it. Every getter falls back to null, 0 or false while no info is set. RoomStateRefresher
 * stores each parsed room info here. Readers go through getInstance or the Accessor, whose public
 * aliases all refer to the same Accessor object.
 */
package com.fenvolio.pclass.old.redis;

import com.fenvolio.pclass.old.db.bean.OutEven;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RoomStateHolder {
    public static final Accessor accessor = new Accessor();
    // The same accessor under the names that callers use.
    public static final Accessor Companion = accessor, RedisConfig = accessor, RoomState = accessor,
            PclassState = accessor;
    private static RoomStateHolder instance;
    private PRoomInfo roomInfo;

    /** The holder, created on first use: callers reach it both here and through the accessor. */
    public static final RoomStateHolder getInstance() {
        return accessor.getInstance();
    }

    /**
     * Replaces the singleton directly and bypasses lazy creation. Passing null makes the next
     * getInstance build a fresh, empty holder.
     */
    public static final void setInstance(RoomStateHolder holder) {
        instance = holder;
    }

    @Nullable
    public final PRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public final void setRoomInfo(@Nullable PRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Nullable
    public final String getMarkTag() {
        return roomInfo != null ? roomInfo.getMarkTag() : null;
    }

    public final int getStage() {
        return roomInfo != null ? roomInfo.getStage() : 0;
    }

    public final int getState() {
        return roomInfo != null ? roomInfo.getState() : 0;
    }

    /**
     * Any nonzero state counts as an exit, and only a negative state also posts OutEven. For
     * example, state -1 posts and returns true, state 3 returns true silently, and state 0 or no
     * info returns false.
     */
    public final boolean checkRoomExit() {
        if (roomInfo != null && roomInfo.getState() != 0) {
            if (roomInfo.getState() < 0) {
                EventBus.getDefault().post(new OutEven());
            }
            return true;
        } else {
            return false;
        }
    }

    public static final class Accessor {

        private Accessor() {
        }

        @NotNull
        public final RoomStateHolder getInstance() {
            // Locking on the class makes concurrent first calls share one holder instead of each
            // creating their own.
            synchronized (RoomStateHolder.class) {
                if (instance == null) {
                    instance = new RoomStateHolder();
                }
                return instance;
            }
        }
    }

    public final boolean isClosingState() {
        if (roomInfo != null) {
            int state = roomInfo.getState();
            // States 8 through 11 inclusive count as closing, so 7 and 12 do not.
            return 8 <= state && 11 >= state;
        } else {
            return false;
        }
    }

    public final boolean isRoomLocked() {
        return this.roomInfo != null && this.roomInfo.isLock();
    }

    public final boolean isRoomMarked() {
        return this.roomInfo != null && this.roomInfo.isMarked();
    }
}
