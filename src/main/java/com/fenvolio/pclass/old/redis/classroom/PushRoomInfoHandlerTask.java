package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;

/**
 * Merges a new room state into the classroom state stored in Redis. The handler gets 291 with the
 * saved info or 292, then 293, except when the stored room has ended.
 */
final class PushRoomInfoHandlerTask implements Runnable {
    final Context context;
    final PRoomInfo pRoomInfo;
    final Handler handler;
    final boolean forceOK;
    final boolean notForce;

    PushRoomInfoHandlerTask(Context context, PRoomInfo pRoomInfo, Handler handler, boolean forceOK, boolean notForce) {
        this.context = context;
        this.pRoomInfo = pRoomInfo;
        this.handler = handler;
        this.forceOK = forceOK;
        this.notForce = notForce;
    }

    @Override
    public void run() {
        String key = "com.fenvolio.pclasspcl_cache_classroom_state:" + LoginPrefs.getClassroomId(context);
        RedisClient client = RedisClient.holder.getInstance();
        PRoomInfo last = null;
        try {
            // A failed read counts as no stored state.
            last = PRoomInfo.getBeanFromZipStr(client.get(key));
        } catch (Exception e) {
            Logger.logError("pushRoomInfo1:" + e.toString());
        }
        try {
            if (last != null) {
                if (RoomRedisFacade.handleExitState(last)) {
                    return;
                }
                if (!RoomRedisFacade.isStateAllowed(pRoomInfo.getState())) {
                    if (handler != null) {
                        handler.sendEmptyMessage(292);
                        handler.sendEmptyMessage(293);
                    }
                    return;
                }
                // forceOK copies only the state, notForce merges through justAdd, otherwise
                // getData takes the new info.
                if (forceOK) {
                    last.setState(pRoomInfo.getState());
                } else if (notForce) {
                    last.justAdd(pRoomInfo);
                } else {
                    last.getData(pRoomInfo);
                }
                last.setLock(false);
                last.setLastTchDealTime(TimeClock.currentMillis());
                client.set(key, last.getZipStr());
                if (handler != null) {
                    handler.obtainMessage(291, last).sendToTarget();
                }
                RoomStateHolder.Companion.getInstance().setRoomInfo(last);
            } else if (!notForce) {
                // Only a plain push may create the state; a merge needs a stored one.
                client.set(key, pRoomInfo.getZipStr());
                if (handler != null) {
                    handler.obtainMessage(291, pRoomInfo).sendToTarget();
                }
                RoomStateHolder.Companion.getInstance().setRoomInfo(pRoomInfo);
            } else if (handler != null) {
                handler.sendEmptyMessage(292);
            }
        } catch (Exception e) {
            RedisClient.holder.getInstance().reportError(e);
            if (handler != null) {
                handler.sendEmptyMessage(292);
            }
            Logger.logError("pushRoomInfo2:" + e.toString());
        }
        if (handler != null) {
            handler.sendEmptyMessage(293);
        }
    }
}
