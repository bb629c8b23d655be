package com.obvivan.tools.popup;

/**
 * Calls host.dismiss() on whichever thread runs it.
 */
class TopAutoDismiss implements Runnable {
    
    final TopPopup host;
    
    TopAutoDismiss(TopPopup host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.dismiss();
    }
    
}
