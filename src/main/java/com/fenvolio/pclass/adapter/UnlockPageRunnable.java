package com.fenvolio.pclass.adapter;

/**
 * Posted by PageClickListener 1500 ms after a tap to let the adapter load again.
 */
class UnlockPageRunnable implements Runnable {
    final PageClickListener owner;

    UnlockPageRunnable(PageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.panel.adapter.loadEnabled = true;
    }
}
