/*
 * When the view is clicked, removes the test paper fragment through its fragment manager,
 * committing even after the activity's state has been saved.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class CloseFragmentListener2 implements View.OnClickListener {
    final TestPaperFragment fragment;

    CloseFragmentListener2(TestPaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().beginTransaction()
                .remove(fragment).commitAllowingStateLoss();
    }
}
