/*
 * Re-enables taps on the answer adapter by setting clickEnabled again; AnswerClickListener5 posts
 * it half a second after a tap.
 */
package com.fenvolio.pclass.adapter;

class ClickUnlockTask implements Runnable {

    final AnswerClickListener5 host;

    ClickUnlockTask(AnswerClickListener5 host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.holder.adapter.clickEnabled = true;
    }

}
