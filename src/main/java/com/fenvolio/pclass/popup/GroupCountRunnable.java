/*
 * Runs on the main thread after GroupLoadThread finishes. It pushes the loaded voter count into
 * the vote adapter as the total and as the count for index -1, then selects the current index
 * again.
 */
package com.fenvolio.pclass.popup;

class GroupCountRunnable implements Runnable {
    final GroupLoadThread task;

    GroupCountRunnable(GroupLoadThread t) {
        this.task = t;
    }

    @Override
    public void run() {
        this.task.owner.voteAdapter.setTotal(this.task.owner.voters.size());
        this.task.owner.voteAdapter.updateCount(-1, this.task.owner.voters.size());
        this.task.owner.voteAdapter.selectIndex(this.task.owner.voteAdapter.getSelectedIndex());
    }
}
