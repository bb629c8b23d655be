/*
 * Removes its MarkAnswerFragment on click. commitAllowingStateLoss lets the removal go through
 * even after state is saved.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class RemoveFragmentListener implements View.OnClickListener {
    final MarkAnswerFragment owner;

    RemoveFragmentListener(MarkAnswerFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.getFragmentManager().beginTransaction().remove(this.owner).commitAllowingStateLoss();
    }
}
