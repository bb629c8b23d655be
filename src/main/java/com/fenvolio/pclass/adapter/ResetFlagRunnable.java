/*
 * Posted by AnswerClickListener3 one second after a tap; it sets the answer adapter's clickEnabled
 * back to true.
 */
package com.fenvolio.pclass.adapter;

class ResetFlagRunnable implements Runnable {
    private final AnswerClickListener3 outer;

    ResetFlagRunnable(AnswerClickListener3 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.holder.adapter.clickEnabled = true;
    }
}
