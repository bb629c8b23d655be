/*
 * Click handler that removes its image fragment from its own fragment manager, allowing state loss
 * so removal works after state is saved.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final CourseWareImgFragment owner;

    DismissClickListener2(CourseWareImgFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getFragmentManager().beginTransaction().remove(owner).commitAllowingStateLoss();
    }
}
