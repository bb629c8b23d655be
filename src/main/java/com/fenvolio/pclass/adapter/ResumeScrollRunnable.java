package com.fenvolio.pclass.adapter;

/**
 * Marks the adapter of the owner's holder ready again. owner.holder must be set when this runs.
 */
class ResumeScrollRunnable implements Runnable {

    final AnswerHolderCallback owner;

    ResumeScrollRunnable(AnswerHolderCallback owner) { this.owner = owner; }

    @Override
    public void run() {
        owner.holder.getAdapter().isReady = true;
    }
}
