/*
 * Sets or clears the lock flag on a classroom's cached state in Redis and reports the outcome on
 * the main thread. run reads and unpacks the compressed state, records it in RoomStateHolder, and
 * stops without notifying when RedisRoomSender.checkRoomExit returns true. If the flag already
 * matches it only notifies; otherwise it stamps lastTchDealTime, writes the whole state back and
 * notifies. NotifyEmptyErrorRunnable and NotifyErrorRunnable2 read the callback field to report a
 * missing state or a Redis failure.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.codec.GzipCodec;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

import kotlin.jvm.internal.Ref;

final class LockAllRunnable implements Runnable {

    final Context context;
    final boolean lock;
    final RoomCallback callback;

    @Override
    public final void run() {
        String classRoomId = LoginPrefs.getClassroomId(context);
        RedisClient redisClient = RedisClient.holder.getInstance();
        try {
            // A Kotlin ObjectRef holds the state so the runnables posted below can read the same
            // object after run returns.
            Ref.ObjectRef<PRoomInfo> roomInfoRef = new Ref.ObjectRef<>();
            roomInfoRef.element = null;
            // A failed read, decompress or parse is only logged here and leaves the reference
            // null, which leads to the empty-state error below rather than the outer catch; if
            // decompress throws in the log line, parsing is skipped as well.
            try {
                String cached = redisClient.get("com.fenvolio.pclasspcl_cache_classroom_state:" + classRoomId);
                Logger.logError("json:" + GzipCodec.decompress(cached));
                roomInfoRef.element = PRoomInfo.getBeanFromZipStr(cached);
            } catch (Exception e) {
                Logger.logError("lockAll1:" + e.toString());
            }
            if (roomInfoRef.element != null) {
                RoomStateHolder.getInstance().setRoomInfo(roomInfoRef.element);
                if (RedisRoomSender.checkRoomExit(RedisRoomSender.INSTANCE, roomInfoRef.element)) {
                    return;
                }
                if (roomInfoRef.element.isLock() == lock) {
                    new Handler(Looper.getMainLooper()).post(new NotifyRoomInfoRunnable(this, roomInfoRef));
                    return;
                }
                // Read, change and write back: the whole state is stored again with the new flag
                // and a fresh lastTchDealTime, then the holder gets the same object.
                roomInfoRef.element.setLock(lock);
                roomInfoRef.element.setLastTchDealTime(TimeClock.currentMillis());
                redisClient.set("com.fenvolio.pclasspcl_cache_classroom_state:"+classRoomId, roomInfoRef.element.getZipStr());
                RoomStateHolder.getInstance().setRoomInfo(roomInfoRef.element);
                new Handler(Looper.getMainLooper()).post(new NotifyRoomInfoAndCleanRunnable(this, roomInfoRef));
                return;
            }
            // No usable state: callback.onError receives a plain Exception with no message.
            new Handler(Looper.getMainLooper()).post(new NotifyEmptyErrorRunnable(this));
        } catch (Exception e) {
            // Reached by failures outside the inner read, such as the set call; the client handles
            // the exception before the callback is posted.
            Logger.logError("lockAll2:" + e.toString());
            RedisClient.holder.getInstance().handleException(e);
            new Handler(Looper.getMainLooper()).post(new NotifyErrorRunnable2(this, e));
        }
    }

    LockAllRunnable(Context context, boolean lock, RoomCallback roomCallback) {
        this.context = context;
        this.lock = lock;
        this.callback = roomCallback;
    }

}
