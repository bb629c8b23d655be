package com.fenvolio.pclass.old.redis.classroom;

final class NotifySuccessRunnable2 implements Runnable {

    final RoomActionRunnable roomActionRunnable;

    @Override
    public final void run() {
        roomActionRunnable.callback.onSuccess();
    }

    NotifySuccessRunnable2(RoomActionRunnable runnable) {
        roomActionRunnable = runnable;
    }
}
