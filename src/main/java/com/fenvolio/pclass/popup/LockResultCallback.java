/*
 * Handles the reply to ActionMenuPopup.onLockClick. On a ready reply, it closes the loading
 * dialog, re-reads the lock state from RedisConfig rather than from the PRoomInfo argument to
 * relabel the lock item, and posts LockAllEvent on the default EventBus. On an error, it closes
 * the dialog and shows the str_save_timeout text with the exception appended in brackets. onCancel
 * does nothing.
 */
package com.fenvolio.pclass.popup;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import static com.fenvolio.pclass.old.redis.RoomStateHolder.RedisConfig;
import com.fenvolio.pclass.old.redis.newbeans.LockAllEvent;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

// 锁定结果回调
class LockResultCallback implements RoomCallback {
    final ActionMenuPopup owner;

    LockResultCallback(ActionMenuPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onRoomReady(PRoomInfo baseRoomInfo) {
        owner.loadingDialog.dismiss3();
        owner.lockText.setText(
                RedisConfig.getInstance().isRoomLocked() ?
                        R.string.str_unlock_all : R.string.str_lock_all);
        owner.lockIcon.setBackgroundResource(
                RedisConfig.getInstance().isRoomLocked() ?
                        R.drawable.lock_on : R.drawable.select_lock);
        // Posted after the menu has been relabelled, for other EventBus subscribers.
        EventBus.getDefault().post(new LockAllEvent());
    }

    @Override
    public void onError(@NotNull Exception e) {
        owner.loadingDialog.dismiss3();
        ToastUtil.showShort(
                owner.context,
                owner.context.getResources().getString(R.string.str_save_timeout) + "[" + e + "]");
    }

    @Override
    public void onCancel() {
    }
}
