/*
 * Handler that keeps a reference to its PdfPageAdapter; handleMessage only passes each message to
 * the base Handler.
 */
package com.fenvolio.pclass.adapter;

import android.os.Handler;
import android.os.Message;

class PdfPageHandler extends Handler {

    final PdfPageAdapter loader;

    PdfPageHandler(PdfPageAdapter loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
