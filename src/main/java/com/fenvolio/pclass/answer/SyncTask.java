/*
 * Carries the school id, classroom id, share flag and teacher and student JSON. When run, it opens
 * screen sync through ScreenShareManager, sets the "syn_with_zrt" preference to true, and then
 * asks RedisRoomSender to check the student Redis data.
 */
package com.fenvolio.pclass.answer;

import app.screen.ScreenShareManager;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;

class SyncTask implements Runnable {
    final ClassInfoUploadThread owner;
    final String schoolId;
    final String classroomId;
    final boolean canShare;
    final String tchInfoJson;
    final String stuListJson;

    SyncTask(ClassInfoUploadThread owner, String schoolId, String classroomId, boolean canShare, String tchInfoJson, String stuListJson) {
        this.owner = owner;
        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.canShare = canShare;
        this.tchInfoJson = tchInfoJson;
        this.stuListJson = stuListJson;
    }

    @Override
    public void run() {
        // The context is reached through three owner links, starting at the ClassInfoUploadThread.
        ScreenShareManager.instance.openScreenSync(this.owner.owner.owner.getAppContext(), this.schoolId, this.classroomId, this.canShare, this.tchInfoJson, this.stuListJson);
        SpUtil.putBoolean(this.owner.owner.owner.getAppContext(), "syn_with_zrt", true);
        RedisRoomSender.INSTANCE.checkStudentRedis(this.owner.owner.owner.getAppContext());
    }
}
