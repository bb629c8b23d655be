/*
 * Stores the logged-in user's answer for one push in a Redis hash keyed by classroom id and push
 * id, with the user id as the field name. The field is read, replaced with uploadData and the map
 * written back. When handler is set, it gets 491 after the write or 492 on any failure.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.Map;

final class PtAnswerUploadTask implements Runnable {
    final Context context;
    final Handler handler;
    final String pushId;
    final String uploadData;

    PtAnswerUploadTask(Context context, String pushId, String uploadData, Handler handler) {
        this.context = context;
        this.pushId = pushId;
        this.uploadData = uploadData;
        this.handler = handler;
    }

    @Override
    public void run() {
        // For classroom c1 and push p9 the key ends in c1&p9, the same suffix RecoverPushTask uses
        // to read these answers back.
        String suffix = LoginPrefs.getClassroomId(this.context) + "&" + this.pushId;
        RedisClient client = RedisClient.holder.getInstance();
        String key = LoginPrefs.getUserId(this.context);
        try {
            Map<String, String> getData = client.getHashFields("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + suffix, new String[]{key});
            getData.put(key, this.uploadData);
            client.setHash("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + suffix, getData);
            if (this.handler != null) {
                this.handler.sendEmptyMessage(491);
            }
        } catch (redis.clients.jedis.exceptions.JedisConnectionException e2) {
            Logger.logError("uploadPtAnswser:" + e2.toString());
            RedisRoomSender.INSTANCE.prepareRedis(this.context);
            if (this.handler != null) {
                this.handler.sendEmptyMessage(492);
            }
        } catch (Exception e) {
            RedisClient.holder.getInstance().reportError(e);
            Logger.logError(PtAnswerUploadTask.class + "h- " + e.toString());
            if (this.handler != null) {
                this.handler.sendEmptyMessage(492);
            }
        }
    }
}
