package com.fenvolio.pclass.popup;

/**
 * Calls repeatVoteStart again, so the vote start goes out every second while voting stays true.
 */
class VoteStartRepeatRunnable implements Runnable {
    final VotePopup owner;

    VoteStartRepeatRunnable(VotePopup p) {
        this.owner = p;
    }

    @Override
    public void run() {
        this.owner.repeatVoteStart();
    }
}
