package com.fenvolio.pclass.answer;

import app.screen.ScreenShareManager;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;

/**
 * Starts screen sync with the owner's app context, then sets "syn_with_zrt" to true and asks
 * RedisRoomSender to check student state, in that order.
 */
class SyncTask implements Runnable {
    final ClassInfoUploadThread owner;
    final String userId;
    final String token;
    final boolean forceFlag;
    final String deviceId;
    final String appKey;

    SyncTask(ClassInfoUploadThread owner, String userId, String token, boolean forceFlag, String deviceId, String appKey) {
        this.owner = owner;
        this.userId = userId;
        this.token = token;
        this.forceFlag = forceFlag;
        this.deviceId = deviceId;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        ScreenShareManager.instance.openScreenSync(this.owner.owner.owner.getAppContext(), this.userId, this.token, this.forceFlag, this.deviceId, this.appKey);
        // The flag is written only after openScreenSync returns. If that call throws, the flag
        // stays unchanged and the Redis check is skipped.
        SpUtil.putBoolean(this.owner.owner.owner.getAppContext(), "syn_with_zrt", true);
        RedisRoomSender.INSTANCE.checkStudentRedis(this.owner.owner.owner.getAppContext());
    }
}
