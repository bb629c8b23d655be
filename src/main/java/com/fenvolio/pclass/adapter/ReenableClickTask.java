/*
 * Sets the answer adapter's shared enabled flag back to true when run, which ends the 500 ms
 * lockout started by AnswerClickListener2.
 */
package com.fenvolio.pclass.adapter;

class ReenableClickTask implements Runnable {
    final AnswerClickListener2 owner;

    ReenableClickTask(AnswerClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.holder.adapter.enabled = true;
    }
}
