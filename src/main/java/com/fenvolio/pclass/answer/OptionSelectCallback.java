/*
 * When an option is picked, disables the owner's expand button and marks the room as stage 1 with
 * that option as the right answer. The option is also kept in the owner's rightAnswer, and the
 * room info is sent synchronously through RedisRoomSender with RoomInfoListener as callback. The
 * room info and test info from RoomStateHolder are reused when present; otherwise new ones are
 * built.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.TestInfo;
import com.fenvolio.pclass.popup.OptionPopup;

class OptionSelectCallback implements OptionPopup.OnOptionSelectListener {
    final ShowSelectorListener owner;

    OptionSelectCallback(ShowSelectorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(String option) {
        owner.owner.expandButton.setEnabled(false);
        PRoomInfo roomInfo = RoomStateHolder.getInstance()
                .getRoomInfo();
        if (roomInfo == null) {
            roomInfo = new PRoomInfo(owner.owner.getAppContext());
        }
        TestInfo testInfo = roomInfo.getTestInfo();
        if (testInfo == null) {
            testInfo = new TestInfo();
        }
        roomInfo.setStage(1);
        testInfo.setRightOptionIndex(option);
        roomInfo.setTestInfo(testInfo);
        owner.owner.rightAnswer = option;
        RedisRoomSender.INSTANCE
                .dealRoomRedisSync(owner.owner.getAppContext(), roomInfo, new RoomInfoListener(this));
    }
}
