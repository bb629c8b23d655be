package com.fenvolio.pclass.popup;

import android.view.KeyEvent;
import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;

class BackKeyListener2 implements View.OnKeyListener {
    final AnswerPreviewPopup host;

    BackKeyListener2(AnswerPreviewPopup host) {
        this.host = host;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Back is always consumed here, even while pushing, so it never reaches the window's
        // default dismiss.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(!this.host.pushing) {
                this.host.popup.dismiss();
            } else {
                ToastUtil.showShort(this.host.context, R.string.tag_is_pushing);
            }

            return true;
        } else {
            return false;
        }
    }
}
