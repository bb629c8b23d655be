/*
 * Carries the values gathered by ClassroomInfoThread to the main thread and passes them to
 * ScreenShareManager.openScreenSync. It reaches the context through the thread's listener and that
 * listener's presenter.
 */
package com.fenvolio.pclass.func.init;

import app.screen.ScreenShareManager;

final class ClassroomUploadTask implements Runnable {
    final String schoolId;
    final String classroomId;
    final boolean canShare;
    final String tchInfoJson;
    final String stuListJson;
    final ClassroomInfoThread owner;

    @Override
    public final void run() {
        // tchInfoJson is the Gson teacher object and stuListJson the roster array, which may be
        // "[]".
        ScreenShareManager.instance.openScreenSync(this.owner.owner.startup.getContext(), this.schoolId, this.classroomId, this.canShare, this.tchInfoJson, this.stuListJson);
    }

    ClassroomUploadTask(ClassroomInfoThread classroomInfoThread, String schoolId, String classroomId, boolean canShare, String tchInfoJson, String stuListJson) {
        this.owner = classroomInfoThread;
        this.schoolId = schoolId;
        this.classroomId = classroomId;
        this.canShare = canShare;
        this.tchInfoJson = tchInfoJson;
        this.stuListJson = stuListJson;
    }
}
