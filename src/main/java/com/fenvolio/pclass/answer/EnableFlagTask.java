package com.fenvolio.pclass.answer;

class EnableFlagTask implements Runnable {

    final PlaybackClickListener owner;

    EnableFlagTask(PlaybackClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs later, setting host.autoPick back to true.
        this.owner.host.autoPick = true;
    }

}
