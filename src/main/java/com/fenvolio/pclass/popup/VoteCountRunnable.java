/*
 * Main-thread step posted by VoteResultCallback. It adds one vote to an option's count; when the
 * selected item is the last one or that same option, it also refreshes the count text and the
 * voter list.
 */
package com.fenvolio.pclass.popup;

class VoteCountRunnable implements Runnable {
    final VoteResultCallback owner;
    final int position;

    VoteCountRunnable(VoteResultCallback c, int pos) {
        this.owner = c;
        this.position = pos;
    }

    @Override
    public void run() {
        this.owner.poller.owner.voteAdapter.updateCount(this.position, 1);
        if (this.owner.poller.owner.voteAdapter.getSelectedIndex() == this.owner.poller.owner.voteAdapter.getItemCount() - 1 || this.owner.poller.owner.voteAdapter.getSelectedIndex() == this.position) {
            this.owner.poller.owner.countText.setText(String.valueOf(this.owner.poller.owner.voteAdapter.getSelectedCount()));
            this.owner.poller.owner.refreshVoterList(this.owner.poller.owner.voteAdapter.getSelectedIndex());
        }
    }
}
