/*
 * Reads the classroom state from Redis. An exit state ends the task silently. States 2 or 4, or a
 * mark tag, cancel it. Any other state leads to the snapshot, the holder update and
 * dealRoomRedisFlags.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.redis.RedisClient;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.dao.PtAnswerDao;
import com.fenvolio.pclass.dao.WbAnswerDao;
import com.fenvolio.pclass.old.db.bean.PtAnswerBean;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PclassInfoJson;

import java.util.List;
import java.util.Map;

/**
 * Restores local state from the classroom state in Redis by saving a snapshot file, setting
 * RoomStateHolder and then calling dealRoomRedisFlags. A cancel or an error goes to callback on
 * the main thread.
 */
final class RecoverPushTask implements Runnable {
    final RoomCallback callback;
    final Context context;
    /**
     * Never written to Redis here. Its lock is cleared and it goes to dealRoomRedisFlags, while
     * the decoded Redis state goes into RoomStateHolder.
     */
    final PRoomInfo pRoomInfo;

    @Override
    public final void run() {
        String suffix = LoginPrefs.getClassroomId(this.context);
        RedisClient client = RedisClient.holder.getInstance();
        String value;
        try {
            PRoomInfo roomInfo = null;
            try {
                value = client.get("com.fenvolio.pclasspcl_cache_classroom_state:" + suffix);
                roomInfo = PRoomInfo.getBeanFromZipStr(value);
            } catch (Exception exc2) {
                Logger.logError("startPush1:" + exc2.toString());
            }
            if (roomInfo != null) {
                if (!RedisRoomSender.checkRoomExit(RedisRoomSender.INSTANCE, roomInfo)) {
                    // States 2 and 4, or any non-blank mark tag, end in onCancel with no snapshot
                    // written.
                    if ((roomInfo.getState() == 2 || roomInfo.getState() == 4) || !StringUtil.isBlank(roomInfo.getMarkTag())) {
                        new Handler(Looper.getMainLooper()).post(new PushCancelNotifier(this));
                        return;
                    }
                    this.pRoomInfo.setLock(false);
                    value = roomInfo.getZipStr();
                    Map stuAnswer = null;
                    Map ptAnswer = null;
                    List<WbAnswerBean> dbWbAnswers = null;
                    List<PtAnswerBean> dbPtAnswers = null;
                    // In state 0 no answers are read: both maps and both lists stay null, and the
                    // old snapshot file is deleted before the new one is saved.
                    if (roomInfo.getState() != 0) {
                        String key = LoginPrefs.getClassroomId(this.context) + "&" + roomInfo.getPushId();
                        stuAnswer = client.getMap("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + key);
                        ptAnswer = client.getMap("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + key);
                        // States 2 and 4 were cancelled above, so in practice only 5 loads
                        // whiteboard answers and only 3 loads pt answers. Any other nonzero state
                        // keeps both lists null.
                        if (roomInfo.getState() == 4
                                || roomInfo.getState() == 5) {
                            dbWbAnswers = new WbAnswerDao(this.context).queryAll();
                        } else if (roomInfo.getState() == 2
                                || roomInfo.getState() == 3) {
                            dbPtAnswers = new PtAnswerDao(this.context).getAll();
                        }
                    } else {
                        FileUtil2.deleteFile(StoragePaths.getStatePath(this.context) + "A2S567.json");
                    }
                    // Snapshot of the room state and the answers, kept in the state directory
                    FileUtil2.saveStringToFile(StoragePaths.getStatePath(this.context) + "A2S567.json", new PclassInfoJson(value, stuAnswer, ptAnswer, dbWbAnswers, dbPtAnswers).getZipStr());
                    RoomStateHolder.Companion.getInstance().setRoomInfo(roomInfo);
                    RedisRoomSender.INSTANCE.dealRoomRedisFlags(this.context, this.pRoomInfo, false, false, this.callback);
                    return;
                }
                // An exit state returns here without calling callback.
                return;
            }
            throw new Exception("pRoomInfo is null");
        } catch (Exception error) {
            Logger.logError("startPush2:" + error.toString() + " ");
            RedisClient.holder.getInstance().reportError(error);
            new Handler(Looper.getMainLooper()).post(new PushReadErrorNotifier(this, error));
        }
    }

    RecoverPushTask(Context context, RoomCallback callback, PRoomInfo pRoomInfo) {
        this.context = context;
        this.callback = callback;
        this.pRoomInfo = pRoomInfo;
    }
}
