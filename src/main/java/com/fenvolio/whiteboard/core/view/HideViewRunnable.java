/*
 * Hides the WhiteBoardView's loadView with View.GONE; WhiteBoardHandler posts this 500 ms after
 * message 4.
 */
package com.fenvolio.whiteboard.core.view;

import android.view.View;

class HideViewRunnable implements Runnable {
    final WhiteBoardHandler handler;
    HideViewRunnable(WhiteBoardHandler handler){
        this.handler = handler;
    }
    @Override
    public void run() {
        handler.view.loadView.setVisibility(View.GONE);
    }
}
