/*
 * Runnable wrapper that calls updateDots on the owning RaceWaitFragment when it runs.
 */
package com.fenvolio.pclass.answer;

class DelayedRefreshTask2 implements Runnable {
    final RaceWaitFragment owner;

    DelayedRefreshTask2(RaceWaitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateDots();
    }
}
