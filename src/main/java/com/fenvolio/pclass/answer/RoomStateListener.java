/*
 * Room callback for a start click. When the room is ready, it posts PushChangeEvent(false) if the
 * room state is 0, re-enables the collapse button, shows a success toast, and refreshes option
 * visibility 200 ms later through PostRunnable. On error it shows a failure toast and re-enables
 * the button.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PushChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

class RoomStateListener  implements RoomCallback {
    final StartClickListener3 holder;

    RoomStateListener(StartClickListener3 holder) {
        this.holder = holder;
    }

    @Override
    public void onRoomReady(@NotNull PRoomInfo pRoomInfo) {
        if (pRoomInfo.getState() == 0) {
            EventBus.getDefault().post(new PushChangeEvent(false));
        }
        // The button is re-enabled on both the ready and the error path.
        holder.owner.collapseButton.setEnabled(true);
        ToastUtil.showShort(holder.owner.getAppContext(), R.string.classroom_start_succ);
        // new Handler() binds to the calling thread's Looper, so this callback must arrive on a
        // thread that has one.
        new Handler().postDelayed(new PostRunnable(this), 200);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(@NotNull Exception e) {
        ToastUtil.showShort(holder.owner.getAppContext(), R.string.pp_submit_fail);
        holder.owner.collapseButton.setEnabled(true);
    }
}
