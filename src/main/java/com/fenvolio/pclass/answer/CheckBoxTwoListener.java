/*
 * Click handler that checks the fragment's optionRadioD button on any click of the view it is
 * attached to.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class CheckBoxTwoListener implements View.OnClickListener {

    final QuestionPhotoFragment fragment;

    CheckBoxTwoListener(QuestionPhotoFragment questionPhotoFragment) {
        this.fragment = questionPhotoFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.optionRadioD.setChecked(true);
    }
}
