package com.fenvolio.pclass.popup;

import android.view.View;

/**
 * Closes the image grid popup's window when clicked.
 */
class DismissClickListener3 implements View.OnClickListener {
    final ImageGridPopup host;

    DismissClickListener3(ImageGridPopup host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.popup.dismiss();
    }
}
