/*
 * Runnable posted by RoomStateListener after a room becomes ready. It asks the owning fragment to
 * refresh which options are visible.
 */
package com.fenvolio.pclass.answer;

class PostRunnable implements Runnable {
    final RoomStateListener holder;

    PostRunnable(RoomStateListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.holder.owner.updateOptionVisibility();
    }
}
