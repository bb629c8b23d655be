/*
 * Saves a teacher's mark. With a non-null markTag, it attaches a MarkedBean to each listed
 * student's entry in the classroom mate hash. It then stamps the tag on the classroom state,
 * publishes it and logs the action. The handler receives 291 once the state is published, and 292
 * whenever the task stops short of that, except for the silent returns after handleExitState and
 * on state -2. With markTag null the mate hash is not touched and only the state is updated.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.NetworkUtil;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.old.redis.newbeans.MarkedBean;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.session.ActionLogger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;
import app.redis.RedisClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 保存点评，写进redis
 * */
final class StartMarkTask implements Runnable {

    final Context context;
    final Handler handler;
    final String markTag;
    /**
     * Raw map from student id to MarkedBean. Entries are cast on read, so any other key or value
     * type fails inside the mate update and ends the task with 292.
     */
    final HashMap marks;

    @Override
    public void run() {
        // Without a network connection nothing is read or written; only 292 is sent.
        if (!NetworkUtil.isNetworkConnected(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(292);
            }
        } else {
            String classroomId = LoginPrefs.getClassroomId(context);
            RedisClient redis = RedisClient.Companion.getInstance();

            try {
                if (markTag != null) {//不等于null就是有点评数据
                    String mateKey = "com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + classroomId;

                    Map<String, String> mateMap = null;
                    try {
                        // The whole mate hash is loaded, so entries for students outside marks are
                        // written back with their fetched values.
                        mateMap = redis.getMap(mateKey);
                        if (mateMap.size() == 0) {
                            if (handler != null) {
                                handler.sendEmptyMessage(292);
                            }
                            return;
                        }
                        for (Map.Entry entry : (Set<Map.Entry>) marks.entrySet()) {
                            String userId = (String) entry.getKey();
                            MarkedBean marked = (MarkedBean) entry.getValue();
                            // Each MarkedBean passed in is changed in place with the tag before it
                            // is stored.
                            marked.setMarkTag(markTag);
                            UserInfo userInfo = UserInfo.getBeanFromZipStr(mateMap.get(userId));
                            //设置点评信息
                            userInfo.setMarkedBean(marked);
                            mateMap.put(userId, userInfo.getZipStr());
                        }

                        redis.setHash(mateKey, mateMap);
                    } catch (Exception e) {
                        RedisClient.Companion.getInstance().reportError(e);
                        Logger.logError("startMark a:" + e.toString());
                        if (handler != null) {
                            handler.sendEmptyMessage(292);
                            return;
                        } else {
                            return;
                        }
                    }
                }

                PRoomInfo roomInfo = null;
                try {
                    // A failed read is reported and leaves roomInfo null, which ends in 292 below.
                    roomInfo = PRoomInfo.getBeanFromZipStr(redis.get("com.fenvolio.pclasspcl_cache_classroom_state:" + classroomId));
                } catch (Exception e) {
                    RedisClient.Companion.getInstance().reportError(e);
                    Logger.logError(String.valueOf(this.getClass()) + "b- " + e.toString());
                }

                if (roomInfo != null) {
                    if (RoomRedisFacade.handleExitState(roomInfo)) return;
                    // State -2 ends the task with no message, unlike state 0 just below, which
                    // sends 292.
                    if (roomInfo.getState() == -2) return;
                    if (roomInfo.getState() == 0){
                        if (handler != null) {
                            handler.sendEmptyMessage(292);
                        }
                        return;

                    }

                    roomInfo.setMarkTag(markTag);
                    roomInfo.setMarked(StringUtil.isBlank(markTag));
                    roomInfo.setLock(false);

                    roomInfo.setLastTchDealTime(TimeClock.currentMillis());

                    redis.publishRaw("com.fenvolio.pclasspcl_cache_classroom_state:" + classroomId, roomInfo.getZipStr());

                    if (handler != null) {
                        handler.sendEmptyMessage(291);
                    }
                    int resType = 0;
                    // Only states 2, 3, 4, 5 and 10 map to a resource type. For example, state 3
                    // logs resType 5 and state 10 logs 4, while any other state logs 0.
                    switch (roomInfo.getState()) {
                        case 2:
                        case 3:
                            resType = 5;
                            break;
                        case 4:
                        case 5:
                            resType = 3;
                            break;
                        case 10:
                            resType = 4;
                            break;
                    }

                    // A null markTag logs 6; any other tag, blank included, logs 5.
                    int logType = markTag == null ? 6 : 5;

                    ActionLogger.INSTANCE.logActionAsync(context,
                            roomInfo.getPushId(), resType, logType);
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(292);
                    }
                }
            } catch (Exception e) {
                RedisClient.Companion.getInstance().reportError(e);
                if (handler != null) {
                    handler.sendEmptyMessage(292);
                }
                Logger.logError("startMark b:" + e.toString());
            }
        }
    }

    StartMarkTask(Context context, Handler handler, String markTag, HashMap marks) {
        this.context = context;
        this.handler = handler;
        this.markTag = markTag;
        this.marks = marks;
    }
}
