/*
 * Runnable that, while the owning fragment is still added to a live activity, calls
 * enableMarkButton and stores the negated result in answerPending.
 */
package com.fenvolio.pclass.answer;

class ToggleRunnable implements Runnable {
    final RoomStartCallback holder;

    ToggleRunnable(RoomStartCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The three checks skip the update when the activity is gone, is finishing, or the
        // fragment is no longer added.
        if (holder.owner.owner.getActivity() == null) {
            return;
        }
        if (holder.owner.owner.getActivity().isFinishing()) {
            return;
        }
        if (!holder.owner.owner.isAdded()) {
            return;
        }
        holder.owner.owner.answerPending = !holder.owner.owner.enableMarkButton();
    }
}
