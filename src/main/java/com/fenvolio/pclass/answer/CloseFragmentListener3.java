/*
 * Click handler that removes the classmate list fragment through its fragment manager, using
 * commitAllowingStateLoss so the commit does not throw once the activity state is saved.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class CloseFragmentListener3 implements View.OnClickListener {

    final ClassmateListFragment fragment;

    CloseFragmentListener3(ClassmateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
