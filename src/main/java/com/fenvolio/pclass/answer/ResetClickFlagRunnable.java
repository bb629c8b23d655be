/*
 * Runnable ShowFirstTabClickListener posts 1000 ms after a tab switch; it sets pendingLoad back to
 * true so tab clicks work again.
 */
package com.fenvolio.pclass.answer;

class ResetClickFlagRunnable implements Runnable {
        final ShowFirstTabClickListener owner;

        ResetClickFlagRunnable(ShowFirstTabClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.fragment.pendingLoad = true;
        }
    }
