/*
 * Calls onStart on FindClassOnRoomTask's callback when run; it carries no data besides the task.
 */
package com.fenvolio.pclass.old.redis.classroom;

final class OnInitRunnable implements Runnable {
    final FindClassOnRoomTask task;

    OnInitRunnable(FindClassOnRoomTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.callback.onStart();
    }
}
