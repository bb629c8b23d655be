/*
 * Re-enables taps on a FolderAdapter by setting its clickEnabled flag; FolderClickListener posts
 * it one second after locking.
 */
package com.fenvolio.pclass.adapter;

class ClickUnlockRunnable implements Runnable {

    final FolderClickListener host;

    ClickUnlockRunnable(FolderClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.holder.adapter.clickEnabled = true;
    }

}
