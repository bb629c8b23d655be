/*
 * Relays each message text to the upload service's handler as a Message with what set to 1.
 * Handling then moves onto the handler's looper thread.
 */
package com.fenvolio.pclass.old.upload;

class MessageForwarder implements MessageCallback {

    final UploadService service;

    MessageForwarder(UploadService service) {
        this.service = service;
    }

    @Override
    public void onMessage(String msg) {
        service.handler.obtainMessage(1, msg).sendToTarget();
    }

}
