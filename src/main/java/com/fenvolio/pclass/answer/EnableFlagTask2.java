package com.fenvolio.pclass.answer;

/**
 * When run, sets firstLoad back to true on the PlayClickListener's owner, re-enabling the stem preview.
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
