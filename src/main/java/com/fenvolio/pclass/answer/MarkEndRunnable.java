package com.fenvolio.pclass.answer;

/**
 * Posted when a mark round ends in state 3: closes the host activity, as the marking submit does
 * in that state.
 */
class MarkEndRunnable implements Runnable {

    final WhiteboardPageFragment owner;

    MarkEndRunnable(WhiteboardPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            owner.getActivity().finish();
        }
    }
}
