/*
 * Runs to re-enable clicks, setting clickEnabled to true on the adapter reached through the owning
 * listener's holder.
 */
package com.fenvolio.pclass.adapter;

class AnswerClickUnlockRunnable implements Runnable {

    final AnswerClickListener owner;

    AnswerClickUnlockRunnable(AnswerClickListener owner) { this.owner = owner; }

    @Override
    public void run() {
        owner.holder.adapter.clickEnabled = true;
    }
}
