package com.fenvolio.pclass.answer;

class EnableFlagTask implements Runnable {

    final PlaybackClickListener owner;

    EnableFlagTask(PlaybackClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs later, setting host.flag back to true.
        this.owner.host.flag = true;
    }

}
