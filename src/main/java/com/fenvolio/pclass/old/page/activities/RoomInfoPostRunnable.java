/*
 * Posted by GroupTchRoomCallback with a decoded, non-null PRoomInfo; it calls onRoomStateChanged
 * on the activity with null as the second argument.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

/**
 * 当有PRoomInfo对象加载成功后如何处理
 */
class RoomInfoPostRunnable implements Runnable {
    final GroupTchRoomCallback owner;
    final PRoomInfo roomInfo;

    RoomInfoPostRunnable(GroupTchRoomCallback owner, PRoomInfo roomInfo) {
        this.owner = owner;
        this.roomInfo = roomInfo;
    }

    @Override
    public void run() {
        //在UI线程处理最新的课堂信息
        owner.activity.onRoomStateChanged(roomInfo, null);
    }
}
