/*
 * Removes the race wait fragment from its manager on click, allowing state loss so the removal
 * still works after state is saved.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class RemoveFragmentClickListener3 implements View.OnClickListener {
    final RaceWaitFragment owner;

    RemoveFragmentClickListener3(RaceWaitFragment raceWaitFragment) {
        owner = raceWaitFragment;
    }

    @Override
    public void onClick(View view) {
        owner.getFragmentManager().beginTransaction().remove(owner).commitAllowingStateLoss();
    }
}
