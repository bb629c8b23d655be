/*
 * Click handler that dismisses the PhotoPopup2 window; PhotoPopup2 attaches it to the enlarged
 * image, so tapping the picture closes it.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final PhotoPopup2 owner;

    CloseClickListener2(PhotoPopup2 photoPopup2) {
        this.owner = photoPopup2;
    }

    @Override
    public void onClick(View v) {
        owner.popup.dismiss();
    }
}
