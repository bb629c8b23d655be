/*
 * Removes the fragment reached through the owner chain, but only while its activity exists and is
 * not finishing.
 */
package com.fenvolio.pclass.answer;

class DismissRunnable implements Runnable {
    final RoomJoinCallback owner;

    DismissRunnable(RoomJoinCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.owner.getActivity() != null && !owner.owner.owner.getActivity().isFinishing()) {
            owner.owner.owner.getFragmentManager().beginTransaction().remove(owner.owner.owner).commitAllowingStateLoss();
        }
    }
}
