package com.fenvolio.pclass.old.redis.classroom;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.StateEvent;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Ref;

/**
 * 通过 EventBus 发送房间状态事件
 * */
final class StateEventTask implements Runnable {

    /**
     * element is read only when run() executes, so the value posted is whatever the holder holds
     * at that moment, not at construction.
     */
    final Ref.ObjectRef<PRoomInfo> holder;

    @Override
    public final void run() {
        // The second argument of StateEvent is always null from this task.
        EventBus.getDefault().post(
                new StateEvent(holder.element, null));
    }

    StateEventTask(Ref.ObjectRef<PRoomInfo> holder) {
        this.holder = holder;
    }
}
