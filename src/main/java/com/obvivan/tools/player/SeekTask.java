/*
 * Defers a seek: when run, it passes the stored position to the fragment's seekTo.
 */
package com.obvivan.tools.player;

class SeekTask implements Runnable {

    final VideoFragment fragment;
    final int position;

    SeekTask(VideoFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.seekTo(position);
    }
}
