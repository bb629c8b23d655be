/*
 * Keeps the latest classroom state in one lazily created, process-wide holder and answers
 * questions about it. RedisService writes each polled state through getSharedInstance and
 * setRoomInfo. With no state stored, every query reports inactive, not started and unlocked, with
 * 0 for state and stage.
 */
package com.fenvolio.pclass.redis;

import b.c.a.c_2;
import b.c.a.d_2;
import b.c.a.f;

import com.fenvolio.pclass.db.bean.OutEven;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RoomStateHolder {
    private static RoomStateHolder instance;
    public static final Companion companion = new Companion(null);
    /**
     * 最新一次redis中获取的课堂状态
     */
    private PRoomInfo roomInfo;

    /**
     * Public setter on the shared slot: passing null makes the next getSharedInstance call create
     * a fresh holder with no room info.
     */
    public static final void setInstance(@Nullable RoomStateHolder instance) {
        RoomStateHolder.instance = instance;
    }

    @Nullable
    public static final RoomStateHolder getInstance() {
        return instance;
    }

    public final void setRoomInfo(@Nullable PRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * True only for states 8 through 11 inclusive: state 9 gives true, while 7 or 12 give false.
     */
    public final boolean isActive() {
        if (this.roomInfo != null) {
            PRoomInfo info = this.roomInfo;
            if (info == null) {
                d_2.a();
            }

            int state = info.getState();
            if (8 <= state && 11 >= state) {
                return true;
            }
        }

        return false;
    }

    /**
     * True for any non-zero state, negative ones included. A negative state also posts OutEven on
     * every call; for example, state -1 both posts the event and returns true.
     */
    public final boolean isStarted() {
        if (this.roomInfo != null) {
            PRoomInfo info = this.roomInfo;
            if (info == null) {
                d_2.a();
            }

            if (info.getState() != 0) {
                PRoomInfo current = this.roomInfo;
                if (current == null) {
                    d_2.a();
                }

                if (current.getState() < 0) {
                    EventBus.getDefault().post(new OutEven());
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Mirrors the lock flag of the stored state, and is false when nothing is stored.
     */
    public final boolean isLocked() {
        if (this.roomInfo != null) {
            PRoomInfo info = this.roomInfo;
            if (info == null) {
                d_2.a();
            }

            if (info.isLock()) {
                return true;
            }
        }

        return false;
    }

    public final int getState() {
        return this.roomInfo != null ? this.roomInfo.getState() : 0;
    }

    public final int getStage() {
        return this.roomInfo != null ? this.roomInfo.getStage() : 0;
    }

    @Nullable
    public final PRoomInfo getRoomInfo() {
        return this.roomInfo;
    }

    public RoomStateHolder() {
    }

    public static final class Companion {
        private Companion() {
        }

        private final void storeInstance(RoomStateHolder instance) {
            RoomStateHolder.setInstance(instance);
        }

        private final RoomStateHolder loadInstance() {
            return RoomStateHolder.getInstance();
        }

        /**
         * The existence check and the creation happen inside one synchronized block, so callers
         * racing on first use all receive the same holder.
         */
        @NotNull
        public final RoomStateHolder getSharedInstance() {
            RoomStateHolder holder;

            Class lockClass = RoomStateHolder.class;

            synchronized (f.a(lockClass)) {
                if (this.loadInstance() == null) {
                    this.storeInstance(new RoomStateHolder());
                }

                RoomStateHolder loaded = this.loadInstance();
                if (loaded == null) {
                    d_2.a();
                }

                holder = loaded;
            }

            return holder;
        }

        public Companion(c_2 marker) {
            this();
        }
    }
}
