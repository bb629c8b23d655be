/*
 * Click handler that dismisses an OptionPopup's window through its shared popup field, which must
 * already exist when the click arrives.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class CloseClickListener22 implements View.OnClickListener {
    final OptionPopup owner;

    CloseClickListener22(OptionPopup optionPopup) {
        this.owner = optionPopup;
    }

    @Override
    public void onClick(View v) {
        owner.popup.dismiss();
    }
}
