/*
 * Runnable that re-enables MarkAnswerFragment's hint button, which CheckAndStartClickListener
 * disables when marking starts.
 */
package com.fenvolio.pclass.answer;

class EnableButtonRunnable4 implements Runnable {
        final MarkAnswerFragment fragment;

        EnableButtonRunnable4(MarkAnswerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.hintButton.setEnabled(true);
        }
    }
