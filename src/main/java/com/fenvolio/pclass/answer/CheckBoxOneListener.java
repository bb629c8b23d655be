/*
 * Click handler that checks the fragment's optionRadioA button on any click of the view it is
 * attached to.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class CheckBoxOneListener implements View.OnClickListener {

    final QuestionPhotoFragment fragment;

    CheckBoxOneListener(QuestionPhotoFragment questionPhotoFragment) {
        this.fragment = questionPhotoFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.optionRadioA.setChecked(true);
    }
}
