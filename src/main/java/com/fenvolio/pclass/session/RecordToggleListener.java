/*
 * Toggles screen sharing from the panel and updates the button label to match. With no connection
 * it shows a service-error toast. If sharing is already on, it closes sharing and shows
 * screen_record, and otherwise it opens sharing and shows screen_record_cancel. The label is set
 * straight after the call, not from a later reading of the share state.
 */
package com.fenvolio.pclass.session;

import android.view.View;

import app.screen.ScreenShareManager;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;

class RecordToggleListener implements View.OnClickListener {
    final WbAnswerPanel panel;

    public void onClick(View view) {
        if (!ScreenShareManager.instance.isConnected()) {
            ToastUtil.showShort(panel.activity, R.string.service_error);
        } else if (ScreenShareManager.instance.isShared()) {
            ScreenShareManager.instance.closeScreenShare2(this.panel.activity);
            this.panel.shareText.setText(R.string.screen_record);
        } else {
            ScreenShareManager.instance.openScreenShare2(this.panel.activity);
            this.panel.shareText.setText(R.string.screen_record_cancel);
        }
    }

    RecordToggleListener(WbAnswerPanel panel) {
        this.panel = panel;
    }
}
