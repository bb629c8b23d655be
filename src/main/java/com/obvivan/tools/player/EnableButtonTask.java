/*
 * Re-enables the fragment's right button; ShareClickListener posts it one second after disabling
 * that button on a click.
 */
package com.obvivan.tools.player;

class EnableButtonTask implements Runnable {
    final ShareClickListener listener;

    EnableButtonTask(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.rightButton.setEnabled(true);
    }
}
