/*
 * Click handler that checks the fragment's optionRadioB button on any click of the view it is
 * attached to.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class CheckBoxThreeListener implements View.OnClickListener {

    final QuestionPhotoFragment fragment;

    CheckBoxThreeListener(QuestionPhotoFragment questionPhotoFragment) {
        this.fragment = questionPhotoFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.optionRadioB.setChecked(true);
    }
}
