/*
 * On tap, checks the fragment's option C radio button; nothing else in the fragment changes here.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class CheckAllClickListener implements View.OnClickListener {

    final QuestionPhotoFragment fr;

    CheckAllClickListener(QuestionPhotoFragment fragment) {
        this.fr = fragment;
    }

    @Override
    public void onClick(View view) {
        fr.optionRadioC.setChecked(true);
    }
}
