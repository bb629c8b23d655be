/*
 * Writes one mark into a Redis hash keyed by classroomId&pushId, with uploadData as the field name
 * and the mark as its decimal string. It uses the same read, put and write-back steps and the same
 * 491 and 492 handler messages as the pt answer upload. A connection failure also calls
 * prepareRedis.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.Map;

final class WbMarkUploadTask implements Runnable {
    final Context context;
    final Handler handler;
    final int mark;
    final String pushId;
    final String uploadData;

    WbMarkUploadTask(Context context, String pushId, String uploadData, int mark, Handler handler) {
        this.context = context;
        this.pushId = pushId;
        this.uploadData = uploadData;
        this.mark = mark;
        this.handler = handler;
    }

    @Override
    public void run() {
        String suffix = LoginPrefs.getClassroomId(this.context) + "&" + this.pushId;
        RedisClient client = RedisClient.holder.getInstance();
        try {
            // The map written back holds the fields getHashFields returned plus uploadData.
            // Example: mark 5 for field u7 stores "5" under u7.
            Map<String, String> getData = client.getHashFields("com.fenvolio.pclasspcl_cache_wb_mark_stu:" + suffix, new String[]{this.uploadData});
            getData.put(this.uploadData, String.valueOf(this.mark));
            client.setHash("com.fenvolio.pclasspcl_cache_wb_mark_stu:" + suffix, getData);
            if (this.handler != null) {
                this.handler.sendEmptyMessage(491);
            }
        } catch (redis.clients.jedis.exceptions.JedisConnectionException e) {
            Logger.logError("uploadWbMark:" + e.toString());
            RedisRoomSender.INSTANCE.prepareRedis(this.context);
            if (this.handler != null) {
                this.handler.sendEmptyMessage(492);
            }
        } catch (Exception e2) {
            RedisClient.holder.getInstance().reportError(e2);
            Logger.logError(WbMarkUploadTask.class + "f- " + e2.toString());
            if (this.handler != null) {
                this.handler.sendEmptyMessage(492);
            }
        }
    }
}
