/*
 * Defers a call to WhiteBoardView.loadBackground with the stored path and fixed flag until
 * whichever thread runs the runnable.
 */
package com.fenvolio.whiteboard.core.view;

class LoadImageRunnable implements Runnable {
    final WhiteBoardView view;
    final String path;
    final boolean fixed;
    LoadImageRunnable(WhiteBoardView view, String path, boolean fixed){
        this.view = view;
        this.path = path;
        this.fixed = fixed;
    }

    @Override
    public void run()
    {
        view.loadBackground(this.path, this.fixed);
    }
}
