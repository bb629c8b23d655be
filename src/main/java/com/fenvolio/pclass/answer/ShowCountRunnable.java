/*
 * Shows a loaded user list, putting its size into scoreText and syncing it into the adapter, then
 * schedules RefreshDelayRunnable to reload from cache 5000 ms later.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;

import java.util.List;

class ShowCountRunnable implements Runnable {
        final SampleLoadCallback owner;
        final List list;

        ShowCountRunnable(SampleLoadCallback owner, List list) {
            this.owner = owner;
            this.list = list;
        }

        @Override
        public void run() {
            owner.owner.scoreText.setText(String.valueOf(list.size()));
            owner.owner.adapter.syncUsers(list);
            // The Handler is created on the thread that runs this runnable, so the reload runs on
            // that same thread.
            new Handler().postDelayed(new RefreshDelayRunnable(this), 5000);
        }
    }
