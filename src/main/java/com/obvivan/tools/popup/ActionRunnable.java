package com.obvivan.tools.popup;

/**
 * Calls host.dismiss() on whichever thread runs it.
 */
class ActionRunnable implements Runnable {
    
    final TopPopup host;
    
    ActionRunnable(TopPopup host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.dismiss();
    }
    
}
