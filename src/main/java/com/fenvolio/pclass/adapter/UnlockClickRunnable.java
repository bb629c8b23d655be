/*
 * Posted by AnswerClickListener4 to set the WbAnswerAdapter3 click flag back to true once the
 * delay ends.
 */
package com.fenvolio.pclass.adapter;

class UnlockClickRunnable implements Runnable {
    final AnswerClickListener4 owner;

    UnlockClickRunnable(AnswerClickListener4 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.holder.adapter.clickEnabled = true;
    }
}
