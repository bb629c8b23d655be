/*
 * Stores this user's whiteboard answer in the Redis answer hash for the classroom and pushId, then
 * sends 491 on success or 492 on failure to an optional handler. WbAnswerBean.getZipStr builds the
 * stored value from the logged-in user's id, name and photo plus the answer and extra strings.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.util.LoginPrefs;
import app.redis.RedisClient;

import java.util.Map;

/**
 * 提交白板答案到redis
 * */
final class UploadWbAnswerTask implements Runnable {

    final Context context;
    final String pushId;
    final String answerJson;
    final String extra;
    final Handler handler;

    @Override
    public void run() {
        // The key uses the "classroomId&pushId" format that OverTestPushTask uses when restoring
        // whiteboard answers.
        String cacheKey = LoginPrefs.getClassroomId(context) + "&" + pushId;
        RedisClient redis = RedisClient.Companion.getInstance();

        String userId = LoginPrefs.getUserId(context);

        String stuJsonStr = WbAnswerBean.getZipStr(userId, LoginPrefs.getUserName(context),
                LoginPrefs.getUserPhoto(context), answerJson, extra);
        try {
            // Only this user's field is requested, so the map holds at most that one entry and
            // setHash is given just the new value.
            Map<String, String> answerMap = redis.getHashFields("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + cacheKey, new String[]{userId});
            // put replaces any earlier answer from the same user.
            answerMap.put(userId, stuJsonStr);
            redis.setHash("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + cacheKey, answerMap);
            if (handler != null) {
                handler.sendEmptyMessage(491);
            }
        } catch (redis.clients.jedis.exceptions.JedisConnectionException e) {
            Logger.logError("uploadWbAnswer:" + e.toString());
            // A connection error calls prepareRedis instead of reportError. Other exceptions are
            // reported and are not followed by prepareRedis.
            RedisRoomSender.INSTANCE.prepareRedis(context);
            if (handler != null) {
                handler.sendEmptyMessage(492);
            }
        } catch (Exception e) {
            RedisClient.Companion.getInstance().reportError(e);
            Logger.logError(UploadWbAnswerTask.class + "d- " + e.toString());
            if (handler != null) {
                handler.sendEmptyMessage(492);
            }
        }
    }

    UploadWbAnswerTask(Context context, String pushId, String answerJson, String extra, Handler handler) {
        this.context = context;
        this.pushId = pushId;
        this.answerJson = answerJson;
        this.extra = extra;
        this.handler = handler;
    }
}
