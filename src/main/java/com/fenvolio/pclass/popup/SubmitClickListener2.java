/*
 * Submit handler for OptionPopup. It ignores the click until a listener is set and at least one
 * option is selected. It then schedules the dismiss runnable 50 ms later and passes the selection
 * to the listener.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.view.View;

import com.obvivan.tools.util.StringUtil;

class SubmitClickListener2 implements View.OnClickListener {

    final OptionPopup owner;

    SubmitClickListener2(OptionPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener == null) {
            return;
        }
        if (owner.adapter == null || StringUtil.isBlank(owner.adapter.getSelectedIndexes())) {
            return;
        }
        // The dismiss is posted before the listener call but runs after it, so the popup is still
        // open while the listener runs.
        new Handler().postDelayed(new DismissPopupRunnable2(this), 50);
        if (owner.listener != null) {
            owner.listener.onSelect(owner.adapter.getSelectedIndexes());
        }
    }
}
