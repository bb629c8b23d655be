/*
 * Sets clickEnabled on the given WhiteBoardView back to true whenever the runnable runs.
 */
package com.fenvolio.whiteboard.core.view;

class EnableFlagRunnable implements Runnable {
    final WhiteBoardView view;
    EnableFlagRunnable(WhiteBoardView view){
        this.view = view;
    }
    @Override
    public void run() {
        view.clickEnabled = true;
    }
}
