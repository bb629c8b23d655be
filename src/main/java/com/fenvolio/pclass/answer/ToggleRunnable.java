package com.fenvolio.pclass.answer;

class ToggleRunnable implements Runnable {
    final RoomStartCallback holder;

    ToggleRunnable(RoomStartCallback holder) {
        this.holder = holder;
    }

    /**
     * Runs later, so by then the activity may be gone or finishing, or the fragment detached.
     */
    @Override
    public void run() {
        if (holder.owner.fragment.getActivity() == null) {
            return;
        }
        if (holder.owner.fragment.getActivity().isFinishing()) {
            return;
        }
        if (!holder.owner.fragment.isAdded()) {
            return;
        }
        // answerPending is the inverse of enableNextButton's result.
        holder.owner.fragment.answerPending = !holder.owner.fragment.enableNextButton();
    }
}
