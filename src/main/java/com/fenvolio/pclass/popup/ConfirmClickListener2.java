/*
 * Marks the roll call as confirmed, then closes the popup.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class ConfirmClickListener2 implements View.OnClickListener {
    final RollCallPopup host;

    ConfirmClickListener2(RollCallPopup host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // awarded is set before dismiss, so anything that runs during dismissal already sees the
        // confirmed state.
        this.host.awarded = true;
        this.host.popup.dismiss();
    }
}
