/*
 * Posted by RoomInfoCallback3 to run five seconds after the room is ready. Unless the fragment is
 * destroyed or detached, or its activity is gone or finishing, it sets hintShown to the negation
 * of enableNextButton().
 */
package com.fenvolio.pclass.answer;

final class DelayedRefreshRunnable implements Runnable { final RoomInfoCallback3 parent;
    DelayedRefreshRunnable(RoomInfoCallback3 parent) { this.parent = parent; }
    @Override public void run() {
    if (this.parent.parent.fragment.destroyed) return;
    if (this.parent.parent.fragment.getActivity() == null || this.parent.parent.fragment.getActivity().isFinishing() || !this.parent.parent.fragment.isAdded()) return;
    this.parent.parent.fragment.hintShown = !this.parent.parent.fragment.enableNextButton();
    }
}
