/*
 * Runnable that re-enables overAnswerView and hides pushStatusView, reaching the fragment through
 * its ClickDelayListener owner.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ShowButtonRunnable implements Runnable {
        final ClickDelayListener owner;

        ShowButtonRunnable(ClickDelayListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // If the fragment is detached or gone, it returns before touching any view.
            if (owner.owner.isDetachedOrGone()) {
                return;
            }
            owner.owner.overAnswerView.setEnabled(true);
            owner.owner.pushStatusView.setVisibility(View.INVISIBLE);
        }
    }
