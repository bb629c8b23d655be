package com.fenvolio.pclass.adapter;

/**
 * Posted by ClassPickListener 1500 ms after a tap to let the adapter load again.
 */
class UnlockLoadRunnable implements Runnable {
    final ClassPickListener owner;

    UnlockLoadRunnable(ClassPickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.panel.adapter.loadEnabled = true;
    }
}
