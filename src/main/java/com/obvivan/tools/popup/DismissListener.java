package com.obvivan.tools.popup;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
    
    final TopPopup host;
    
    DismissListener(TopPopup host) {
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
