/*
 * Runs loadFromCache on the fragment three owners up, through SampleLoadCallback;
 * ShowCountRunnable posts it 5000 ms later.
 */
package com.fenvolio.pclass.answer;

class RefreshDelayRunnable implements Runnable {
        final ShowCountRunnable owner;

        RefreshDelayRunnable(ShowCountRunnable owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.owner.owner.loadFromCache();
        }
    }
