/*
 * Receives the outcome of entering a room for a test paper on behalf of TestPaperFragment. On
 * success it clears pendingClose, logs an action for the paper asynchronously and shows the room
 * fragment. It passes the stored push id and item ids with the fragment's course id and title. On
 * cancel it only clears pendingClose.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.session.ActionLogger;

import org.jetbrains.annotations.NotNull;

class RoomEnterCallback implements RoomCallback {

    final TestPaperFragment fragment;
    final PRoomInfo roomInfo;
    final String testPaperId;
    final String pushId;
    final String itemIds;

    RoomEnterCallback(TestPaperFragment testPaperFragment, PRoomInfo pRoomInfo, String testPaperId, String pushId, String itemIds) {
        this.fragment = testPaperFragment;
        this.roomInfo = pRoomInfo;
        this.testPaperId = testPaperId;
        this.pushId = pushId;
        this.itemIds = itemIds;
    }

    @Override
    public void onRoomReady(@NotNull PRoomInfo pRoomInfo) {
        this.fragment.pendingClose = false;
        ActionLogger.INSTANCE.logActionAsync(this.fragment.getAppContext(), this.testPaperId, 5, 3);
        this.fragment.showRoomFragment(this.pushId, this.fragment.courseId, this.testPaperId, this.itemIds, this.fragment.title);
    }

    @Override
    public void onError(@NotNull Exception exc) {
        // On error pendingClose stays set, and the start dialog is shown with the room info and
        // this same callback passed along.
        this.fragment.showStartDialog(this.roomInfo, this);
    }

    @Override
    public void onCancel() {
        this.fragment.pendingClose = false;
    }
}
