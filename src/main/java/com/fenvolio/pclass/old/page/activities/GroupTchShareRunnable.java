/*
 * Carries the values gathered by GroupTchShareThread onto the main thread and passes them to
 * ScreenShareManager.openScreenSync; owner is used only for the application context.
 */
package com.fenvolio.pclass.old.page.activities;

import app.screen.ScreenShareManager;

/**
 * 分组模式主要页面，在主线程开启屏幕共享
 */
class GroupTchShareRunnable implements Runnable {
    private final GroupTchShareThread owner;
    private final String schoolId;
    private final String userId;
    /**
     * Always true when constructed here, because GroupTchShareThread returns before posting when
     * sharing is off.
     */
    private final boolean canShare;
    private final String infoJson;
    private final String studentsJson;

    GroupTchShareRunnable(GroupTchShareThread owner, String schoolId, String userId, boolean canShare, String infoJson, String studentsJson) {
        this.owner = owner;
        this.schoolId = schoolId;
        this.userId = userId;
        this.canShare = canShare;
        this.infoJson = infoJson;
        this.studentsJson = studentsJson;
    }

    /**
     * 打开屏幕共享
     */
    @Override
    public void run() {
        //启动屏幕共享
        ScreenShareManager.instance.openScreenSync(owner.activity.getApplicationContext(), schoolId, userId, canShare, infoJson, studentsJson);
    }
}
