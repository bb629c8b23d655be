/*
 * Re-enables the answer fragment's action button when run, reaching the fragment through the
 * handler.
 */
package com.fenvolio.pclass.answer;

class EnableButtonRunnable2 implements Runnable {
    final AnswerMessageHandler owner;

    EnableButtonRunnable2(AnswerMessageHandler messageHandler) {
        owner = messageHandler;
    }

    @Override
    public void run() {
        owner.fragment.actionButton.setEnabled(true);
    }
}
