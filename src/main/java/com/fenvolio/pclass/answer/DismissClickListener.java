/*
 * Removes the owning ClassmateFragment on click, allowing state loss so it works even after state
 * was saved.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ClassmateFragment owner;
    DismissClickListener(ClassmateFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {

        owner.getFragmentManager().beginTransaction().remove(owner).commitAllowingStateLoss();
    }
}
