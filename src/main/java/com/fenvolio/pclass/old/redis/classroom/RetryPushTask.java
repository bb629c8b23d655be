/*
 * Posted by PushRoomCallback.onError with a one-second delay; it runs checkStudentRedis again with
 * the callback's context.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class RetryPushTask implements Runnable {
    final PushRoomCallback callback;

    RetryPushTask(PushRoomCallback pushRoomCallback) {
        this.callback = pushRoomCallback;
    }

    @Override
    public final void run() {
        RedisRoomSender.INSTANCE.checkStudentRedis(this.callback.context);
    }
}
