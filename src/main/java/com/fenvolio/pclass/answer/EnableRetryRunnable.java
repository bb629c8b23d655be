/*
 * Re-enables the fragment's next button when run, unless the fragment is already marked destroyed.
 */
package com.fenvolio.pclass.answer;

class EnableRetryRunnable implements Runnable {

    final AnswerHandler host;

    EnableRetryRunnable(AnswerHandler host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.fragment.destroyed) {
            return;
        }
        host.fragment.nextButton.setEnabled(true);
    }
}
