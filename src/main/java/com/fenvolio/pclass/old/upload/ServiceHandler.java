/*
 * Android Handler that shows the text of each message it receives as a short toast, using the
 * service's application context.
 */
package com.fenvolio.pclass.old.upload;

import android.os.Handler;
import android.os.Message;

import com.obvivan.tools.util.ToastUtil;

class ServiceHandler extends Handler {

    final UploadService service;

    ServiceHandler(UploadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        ToastUtil.showShort(service.getApplicationContext(), msg.obj.toString());
    }

}
