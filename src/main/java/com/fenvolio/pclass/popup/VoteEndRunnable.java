package com.fenvolio.pclass.popup;

/**
 * Repeats endVoteIfActive, so the end step fires every second while voting stays true.
 */
class VoteEndRunnable implements Runnable {
    final VotePopup owner;

    VoteEndRunnable(VotePopup p) {
        this.owner = p;
    }

    @Override
    public void run() {
        this.owner.endVoteIfActive();
    }
}
