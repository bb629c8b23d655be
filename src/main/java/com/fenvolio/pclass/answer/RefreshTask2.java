/*
 * Calls refreshStatistics on the object behind owner.owner, printing any exception instead of
 * letting it escape the UI-thread runnable.
 */
package com.fenvolio.pclass.answer;

class RefreshTask2 implements Runnable {
    final RefreshTimerTask2 owner;

    RefreshTask2(RefreshTimerTask2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.owner.owner.refreshStatistics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
