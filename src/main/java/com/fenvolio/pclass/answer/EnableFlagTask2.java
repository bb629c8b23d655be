package com.fenvolio.pclass.answer;

/**
 * When run, sets finished to true on the PlayClickListener's own owner, two levels up.
 */
class EnableFlagTask2 implements Runnable {
    final PlayClickListener owner;

    EnableFlagTask2(PlayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.firstLoad = true;
    }
}
