/*
 * Applies a fetched user list to the fragment. When the adapter then has items, it resets
 * currentIndex to 0, picks a random user and starts the room refresh task.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.old.redis.classroom.RedisTasks;

import java.util.List;

class ApplyListRunnable implements Runnable {
    final SampleUserCallback owner;
    final List items;

    ApplyListRunnable(SampleUserCallback owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        owner.fragment.showUsers(items);

        if (owner.fragment.adapter != null && owner.fragment.adapter.getItemCount() != 0) {
            owner.fragment.currentIndex = 0;
            owner.fragment.pickRandom();

            RedisTasks.startRoomRefresh(owner.fragment.getContext());
        }
    }

}
