/*
 * Reads the cached classroom state from redis for the stored classroom id, parses it and acts on
 * it. RedisService runs it through the redis client's runAsync every fifth heartbeat tick for
 * users who fail the type check. A connection failure asks RedisRoomSender to prepare redis and
 * ends the pass. A parsed state is stored in RoomStateHolder and may start screen sharing. It then
 * either ends the class or is posted as a StateEvent together with this user's record from the
 * teacher-side mate hash.
 */
package com.fenvolio.pclass.old.redis;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.redis.RedisClient;
import app.screen.ScreenShareManager;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.StateEvent;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class RoomStateRefresher implements Runnable {
    final RedisService service;

    RoomStateRefresher(RedisService redisService) {
        this.service = redisService;
    }

    @Override
    public void run() {
        String classroomId = LoginPrefs.getClassroomId(service.getApplicationContext());
        String pRoomInfoStr = null;
        PRoomInfo pRoomInfo = null;
        try {
            pRoomInfoStr = RedisClient.Companion.getInstance().get("com.fenvolio.pclasspcl_cache_classroom_state:" + classroomId);
            if (StringUtil.isBlank(pRoomInfoStr)) {
                pRoomInfoStr = "";
            }
        } catch (redis.clients.jedis.exceptions.JedisConnectionException e) {
            Logger.logError("runNum % 5 :" + e.toString());
            RedisRoomSender.INSTANCE.prepareRedis(service.getApplicationContext());
            return;
        } catch (Exception e) {
            // Any other read error is reported and logged, and the pass then still goes on to
            // parsing.
            RedisClient.Companion.getInstance().reportError(e);
            Logger.logError("redis service pr error:" + e.toString() + " " + Arrays.toString(e.getStackTrace()));
        }

        try {
            pRoomInfo = PRoomInfo.getBeanFromZipStr(pRoomInfoStr);
        } catch (Exception e) {
            Logger.logError("redis service gson error:" + e.toString() + " " + Arrays.toString(e.getStackTrace()));
        }
        Logger.logTest("pRoomInfo:" + pRoomInfo);
        if (pRoomInfo != null) {
            RoomStateHolder.accessor.getInstance().setRoomInfo(pRoomInfo);
            Logger.logTest("YYYYYYYYYYYY 1 " + pRoomInfo.isSynWithZRT() + " " + ScreenShareManager.instance.isStudentConnected());
            // When isSynWithZRT is true and the screen share has no connected student, the
            // student's id, name and photo go as JSON to joinScreenShare2. That call is posted to
            // the main thread.
            if (pRoomInfo.isSynWithZRT() && !ScreenShareManager.instance.isStudentConnected()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("stuId", LoginPrefs.getUserId(service.getApplicationContext()));
                    jsonObject.put("stuName", LoginPrefs.getUserName(service.getApplicationContext()));
                    jsonObject.put("stuPhoto", LoginPrefs.getUserPhoto(service.getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new StudentInfoSaveTask(this, classroomId, jsonObject));
            }
            UserInfo userInfo = null;
            // A missing or unreadable mate record leaves userInfo null, and the StateEvent below
            // still posts with null.
            try {
                String userInfoStr = RedisClient.Companion.getInstance().getHashField("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + classroomId, LoginPrefs.getUserId(service.getApplicationContext()));
                userInfo = UserInfo.getBeanFromZipStr(userInfoStr);
            } catch (Exception e) {
                Logger.logError("redis service uf error:" + e.toString());
            }

            // A negative state ends the class. The service is stopped, and its onDestroy cancels
            // the heartbeat timer. Cached logs are then uploaded, and the return to the waiting
            // screen is posted to the main looper because it finishes and starts activities.
            if (pRoomInfo.getState() < 0) {//room exit.
                kr.neolab.samplecode.b_2.b(service.getApplicationContext());
                service.stopService(new Intent(service.getApplicationContext(), RedisService.class));
                RedisService.uploadCachedFiles(service.getApplicationContext());
                new Handler(service.getMainLooper()).post(new ReturnToWaitTask(this));
            } else {
                // Non-negative states are stored again and broadcast, so subscribers get the room
                // info and the mate record together.
                RoomStateHolder.accessor.getInstance().setRoomInfo(pRoomInfo);
                EventBus.getDefault().post(new StateEvent(pRoomInfo, userInfo));
            }
        }
    }
}
