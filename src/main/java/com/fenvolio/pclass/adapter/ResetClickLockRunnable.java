/*
 * Posted one second after a thumbnail tap; it re-enables taps by setting the adapter's canClick
 * back to true.
 */
package com.fenvolio.pclass.adapter;

class ResetClickLockRunnable implements Runnable {
    final ThumbnailClickListener owner;

    ResetClickLockRunnable(ThumbnailClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapterHolder.owner.canClick = true;
    }
}
