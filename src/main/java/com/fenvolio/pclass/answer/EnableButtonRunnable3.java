/*
 * Runnable that enables WbAnswerFragment's action button again; it changes a view, so it must run
 * on the UI thread.
 */
package com.fenvolio.pclass.answer;

class EnableButtonRunnable3 implements Runnable {

    final WbAnswerFragment owner;

    EnableButtonRunnable3(WbAnswerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.actionButton.setEnabled(true);
    }
}
