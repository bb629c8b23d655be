/*
 * On tap, the fragment removes itself through its own fragment manager.
 */
package com.fenvolio.pclass.answer;

import android.app.FragmentManager;
import android.view.View;

class RemoveFragmentClickListener implements View.OnClickListener {

    final QuestionPhotoFragment fr;

    RemoveFragmentClickListener(QuestionPhotoFragment fragment) {
        this.fr = fragment;
    }

    @Override
    public void onClick(View view) {
        FragmentManager fm = fr.getFragmentManager();
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        fm.beginTransaction().remove(fr).commitAllowingStateLoss();
    }
}
