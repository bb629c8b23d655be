/*
 * Runnable that turns sortEnabled on for the object reached through the TabSwitchListener's owner,
 * letting sorting happen again.
 */
package com.fenvolio.pclass.answer;

class EnableFlagRunnable2 implements Runnable {

    final TabSwitchListener owner;

    EnableFlagRunnable2(TabSwitchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.sortEnabled = true;
    }
}
