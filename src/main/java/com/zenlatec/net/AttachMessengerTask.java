/*
 * Posted to the main thread when a messenger is attached, and runs the binder's onAttachMessager
 * hook.
 */
package com.zenlatec.net;

class AttachMessengerTask implements Runnable {
    final NetworkService.ServiceBinder binder;

    AttachMessengerTask(NetworkService.ServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        binder.onAttachMessager();
    }
}
