/*
 * Merges a new room state into the classroom's state entry in Redis, publishes the result, stores
 * it in RoomStateHolder and tells an optional handler the outcome. The flags pick the merge:
 * overrideState copies only the state, otherwise justAdd calls justAdd, and with neither flag
 * getData is used. Message 291 carries the room info written, and 292 marks that nothing was
 * written or a step failed. Message 293 closes every path except the early exit through
 * handleExitState.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;
import app.redis.RedisClient;

final class NetStateUpdateTask implements Runnable {

    final Context context;
    final PRoomInfo newRoomInfo;
    final Handler handler;
    final boolean overrideState;
    final boolean justAdd;

    @Override
    public void run() {
        String roomKey = "com.fenvolio.pclasspcl_cache_classroom_state:" + LoginPrefs.getClassroomId(context);

        RedisClient redis = RedisClient.Companion.getInstance();
          PRoomInfo oldRoomInfo = null;
        try {
            // A failed read is only logged and leaves oldRoomInfo null, so the code below treats
            // it like a missing room and, unless justAdd is set, writes newRoomInfo over the key.
            try {
                //用固定的key就是直接抓当前房间信息
                oldRoomInfo = PRoomInfo.getBeanFromZipStr(redis.get(roomKey));
            } catch (Exception e) {
                Logger.logError("updateNetState e1:" + e.toString());
            }
            if (oldRoomInfo != null) {
                // When handleExitState returns true the task ends with no handler message at all,
                // not even 293.
                if (RoomRedisFacade.handleExitState(oldRoomInfo)) return;
//                刷新的房间状态不允许重置，直接返回
                if (!RoomRedisFacade.isStateAllowed(newRoomInfo.getState())) {
                    if (handler != null) {
                        handler.sendEmptyMessage(292);
                        handler.sendEmptyMessage(293);
                    }
                    // This return skips the trailing 293, which is why both messages are sent just
                    // above.
                    return;
                }
//                修改房间信息的状态，更改锁的状态，更改最后一次处理的时间
                if (overrideState) {
                    oldRoomInfo.setState(newRoomInfo.getState());
                } else {
                    if (justAdd) {
                        oldRoomInfo.justAdd(newRoomInfo);
                    } else {
                        oldRoomInfo.getData(newRoomInfo);
                    }
                }
                // The lock is cleared and the timestamp refreshed in every merge mode before the
                // entry is republished.
                oldRoomInfo.setLock(false);

                oldRoomInfo.setLastTchDealTime(TimeClock.currentMillis());
                redis.publishRaw(roomKey, oldRoomInfo.getZipStr());
                if (handler != null) {
                    handler.obtainMessage(291,oldRoomInfo).sendToTarget();
                }
                RoomStateHolder.Companion.getInstance().setRoomInfo(oldRoomInfo);
            }
            else {
//                这里是整个房间都不存在的情况下
                if (!justAdd) {
                    redis.publishRaw(roomKey, newRoomInfo.getZipStr());
                    if (handler != null) {
                        handler.obtainMessage(291, newRoomInfo).sendToTarget();
                    }
                    RoomStateHolder.Companion.getInstance().setRoomInfo(newRoomInfo);
                } else {
                    // With justAdd and no existing room nothing is written, and only 292 and then
                    // 293 are sent.
                    if (handler != null) {
                        handler.sendEmptyMessage(292);
                    }
                }
            }
        } catch (Exception e) {
            RedisClient.Companion.getInstance().reportError(e);
            if (handler != null) {
                handler.sendEmptyMessage(292);
            }
            Logger.logError("updateNetState:" + e.toString());

        }
        if (handler != null) {
            handler.sendEmptyMessage(293);
        }
    }

    NetStateUpdateTask(Context context, PRoomInfo newRoomInfo, Handler handler,
                       boolean overrideState, boolean justAdd) {
        this.context = context;
        this.newRoomInfo = newRoomInfo;
        this.handler = handler;
        this.overrideState = overrideState;
        this.justAdd = justAdd;
    }
}
