/*
 * When run, sets sortEnabled back to true on the fragment of its ToggleClickListener4.
 */
package com.fenvolio.pclass.answer;

class EnableClickRunnable implements Runnable {
    final ToggleClickListener4 owner;

    EnableClickRunnable(ToggleClickListener4 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.sortEnabled = true;
    }
}
