/*
 * Removes the fragment held by RoomInfoCallback2. Removal is skipped when its activity is gone or
 * finishing, and any exception thrown by the transaction is printed.
 */
package com.fenvolio.pclass.answer;

class RemoveFragmentRunnable implements Runnable {
    final RoomInfoCallback2 owner;

    RemoveFragmentRunnable(RoomInfoCallback2 owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fragment.getActivity() == null ||
                owner.fragment.getActivity().isFinishing()) {
            return;
        }

        try {
            owner.fragment.getFragmentManager()
                    .beginTransaction()
                    .remove(owner.fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
