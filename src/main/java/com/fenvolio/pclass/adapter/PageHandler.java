/*
 * Handler holding an ImageGridAdapter reference; its message handling only defers to the base
 * Handler behaviour.
 */
package com.fenvolio.pclass.adapter;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler {
    final ImageGridAdapter owner;

    PageHandler(ImageGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
