package com.fenvolio.pclass.popup;

import android.view.KeyEvent;
import android.view.View;

import com.obvivan.tools.util.ToastUtil;

class BackKeyListener2 implements View.OnKeyListener {
    final AnswerPreviewPopup host;

    BackKeyListener2(AnswerPreviewPopup host) {
        this.host = host;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. Back is always consumed here, even while pushing,
        // so it never reaches the window's default dismiss.
        if(keyCode == 4) {
            if(!this.host.pushing) {
                this.host.popup.dismiss();
            } else {
                ToastUtil.showShort(this.host.context, 2131689841);
            }

            return true;
        } else {
            return false;
        }
    }
}
