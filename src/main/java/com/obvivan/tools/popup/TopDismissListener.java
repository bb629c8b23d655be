package com.obvivan.tools.popup;

import android.widget.PopupWindow;

class TopDismissListener implements PopupWindow.OnDismissListener {
    
    final TopPopup host;
    
    TopDismissListener(TopPopup host) {
        this.host = host;
    }

    /**
     * Forwards the dismissal to host.dismissListener, which must be non-null by then.
     */
    @Override
    public void onDismiss() {
        host.dismissListener.onDismiss();
    }
    
}
