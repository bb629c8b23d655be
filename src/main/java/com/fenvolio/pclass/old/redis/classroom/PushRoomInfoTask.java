/*
 * Reads the zipped classroom state from Redis and takes one of two paths. If a state is stored,
 * pRoomInfo is merged into it according to needForce or needStay, written back, and
 * PushSuccessTask is posted. If nothing is stored, a valid new state is written as it is and
 * PushFinishTask is posted. Each failure either goes to callback through PushErrorNotifier or
 * calls dealRoomRedisFull again, depending on needRetry.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;
import com.fenvolio.pclass.session.ActionLogger;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import kotlin.jvm.internal.Ref;

/**
 * Merges a new room state into the classroom state stored in Redis and mirrors it in
 * RoomStateHolder. The outcome goes to callback on the main thread.
 */
final class PushRoomInfoTask implements Runnable {
    /**
     * Passed on unchanged when dealRoomRedisFull is called again; PushErrorNotifier calls its
     * onError.
     */
    final RoomCallback callback;
    final Context context;
    /**
     * needForce and needStay choose how pRoomInfo is merged into the stored state. When nothing is
     * stored, either flag turns the push into an error.
     */
    final boolean needForce;
    /**
     * When true, failures are posted to callback. When false, dealRoomRedisFull is called with
     * true as its last argument.
     */
    final boolean needRetry;
    final boolean needStay;
    final PRoomInfo pRoomInfo;

    @Override
    public final void run() {
        int logoutStage;
        String suffix = LoginPrefs.getClassroomId(this.context);
        RedisClient client = RedisClient.holder.getInstance();
        try {
            // The merged state is held in a Ref so that PushSuccessTask gets the same holder.
            Ref.ObjectRef<PRoomInfo> roomInfo = new Ref.ObjectRef<>();
            roomInfo.element = null;
            try {
                roomInfo.element = PRoomInfo.getBeanFromZipStr(client.get("com.fenvolio.pclasspcl_cache_classroom_state:" + suffix));
            } catch (redis.clients.jedis.exceptions.JedisConnectionException exc) {
                Logger.logError("startPush0:" + exc.toString());
                // On the retry the error goes to callback instead of another rerun.
                if (this.needRetry) {
                    new Handler(Looper.getMainLooper()).post(new PushErrorNotifier(this, exc));
                    return;
                }
                RedisRoomSender.INSTANCE.prepareRedis(this.context);
                RedisRoomSender.INSTANCE.dealRoomRedisFull(this.context, this.pRoomInfo, this.needStay, this.needForce, this.callback, true);
                return;
            } catch (Exception exc2) {
                Logger.logError("startPush1:" + exc2.toString());
            }
            if (roomInfo.element != null) {
                // When checkRoomExit returns true, the task returns without writing or posting
                // anything.
                if (RedisRoomSender.checkRoomExit(RedisRoomSender.INSTANCE, roomInfo.element)) {
                    return;
                }
                if (!RedisRoomSender.INSTANCE.canEnterState(this.pRoomInfo.getState())) {
                    new Handler(Looper.getMainLooper()).post(new PushDeniedTask(this));
                    return;
                }
                int newState = this.pRoomInfo.getState();
                boolean logoutState = newState == 0;
                int oldState = roomInfo.element.getState();
                // The logged id is the test paper id when it is set, otherwise the push id. It is
                // read from the stored bean before the merge.
                String lastPushId = StringUtil.isBlank(roomInfo.element.getTestPaperId()) ? roomInfo.element.getPushId() : roomInfo.element.getTestPaperId();
                // needForce wins over needStay. It copies only the new state number, justAdd
                // handles needStay, and getData merges everything in the other case.
                if (this.needForce) {
                    roomInfo.element.setState(this.pRoomInfo.getState());
                } else if (this.needStay) {
                    roomInfo.element.justAdd(this.pRoomInfo);
                } else {
                    roomInfo.element.getData(this.pRoomInfo);
                }
                // Each successful merge clears the lock and stamps the teacher deal time from
                // TimeClock before the write.
                roomInfo.element.setLock(false);
                roomInfo.element.setLastTchDealTime(TimeClock.currentMillis());
                client.set("com.fenvolio.pclasspcl_cache_classroom_state:" + suffix, roomInfo.element.getZipStr());
                RoomStateHolder.Companion.getInstance().setRoomInfo(roomInfo.element);
                new Handler(Looper.getMainLooper()).post(new PushSuccessTask(this, roomInfo));
                // Leaving to state 0: log the stage of the state that was left
                if (logoutState) {
                    // Example: old state 8 moving to 0 logs stage 4 against lastPushId. Old state
                    // 1 or 6 maps to 0, so nothing is logged.
                    switch (oldState) {
                        case 2:
                        case 3:
                            logoutStage = 5;
                            break;
                        case 4:
                        case 5:
                        case 7:
                            logoutStage = 3;
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            logoutStage = 4;
                            break;
                        default:
                            logoutStage = 0;
                            break;
                    }
                    if (logoutStage != 0) {
                        ActionLogger.INSTANCE.logActionAsync(this.context, lastPushId, logoutStage, 4);
                    }
                }
                return;
            }
            // With no stored state, only a state that isValidState accepts is written as it is.
            // Stay and force need a stored bean to merge into, so they throw.
            if (RedisRoomSender.INSTANCE.isValidState(this.pRoomInfo.getState())) {
                if (this.needStay || this.needForce) {
                    throw new Exception("pRoomInfo is null");
                }
                client.set("com.fenvolio.pclasspcl_cache_classroom_state:" + suffix, this.pRoomInfo.getZipStr());
                RoomStateHolder.Companion.getInstance().setRoomInfo(this.pRoomInfo);
                new Handler(Looper.getMainLooper()).post(new PushFinishTask(this));
                return;
            }
            // An invalid new state with nothing stored also reaches the catch below.
            throw new Exception("pRoomInfo is null");
        } catch (Exception error) {
            // With needRetry the error only goes to callback. Otherwise dealRoomRedisFull runs
            // again with the same arguments.
            Logger.logError("startPush2:" + error.toString() + " " + this.needRetry);
            RedisClient.holder.getInstance().reportError(error);
            if (this.needRetry) {
                new Handler(Looper.getMainLooper()).post(new PushErrorNotifier(this, error));
            } else {
                RedisRoomSender.INSTANCE.dealRoomRedisFull(this.context, this.pRoomInfo, this.needStay, this.needForce, this.callback, true);
            }
        }
    }

    PushRoomInfoTask(Context context, PRoomInfo pRoomInfo, boolean needStay, boolean needForce, RoomCallback callback, boolean needRetry) {
        this.context = context;
        this.pRoomInfo = pRoomInfo;
        this.needStay = needStay;
        this.needForce = needForce;
        this.callback = callback;
        this.needRetry = needRetry;
    }
}
