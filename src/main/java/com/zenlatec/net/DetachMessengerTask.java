/*
 * Posted to the main thread when a messenger is detached, and runs the binder's onDetachMessager
 * hook.
 */
package com.zenlatec.net;

class DetachMessengerTask implements Runnable {
    final NetworkService.ServiceBinder binder;

    DetachMessengerTask(NetworkService.ServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        binder.onDetachMessager();
    }
}
