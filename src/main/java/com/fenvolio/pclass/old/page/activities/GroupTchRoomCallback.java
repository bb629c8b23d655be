/*
 * Receives the latest room state as a string, decodes it into a PRoomInfo and caches it in
 * RoomStateHolder; a successful decode is then handed to the activity on the UI thread through
 * RoomInfoPostRunnable.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import app.callback.ResultCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 当查询到最新的PRoomInfo对象后，如何处理
 */
class GroupTchRoomCallback implements ResultCallback<String> {
    final GroupTchActivity activity;

    GroupTchRoomCallback(GroupTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String responseString) {
        PRoomInfo roomInfo = null;
        try {
            // A parse failure is only logged; roomInfo stays null, that null is still passed to
            // setRoomInfo, and nothing is posted.
            roomInfo = PRoomInfo.getBeanFromZipStr(responseString);
        } catch (Exception e) {
            Logger.logError(GroupTchRoomCallback.class + "- " + e.toString());
        }
        //缓存最新的课堂信息
        RoomStateHolder.RedisConfig.getInstance().setRoomInfo(roomInfo);
        if (roomInfo != null) {
            activity.runOnUiThread(new RoomInfoPostRunnable(this, roomInfo));
        }
    }

    /**
     * On a query error the floating button is made visible and the error is logged.
     */
    @Override
    public void onError(@NotNull Exception e) {
        //显示停止录像按钮
        activity.floatingButton.setVisibility(View.VISIBLE);
        Logger.logTest("gt init: " + e);
    }
}
