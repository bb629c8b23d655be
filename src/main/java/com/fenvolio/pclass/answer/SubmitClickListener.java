/*
 * Submits a question from QuestionPhotoFragment, only when login state is 2.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.util.LoginPrefs;

class SubmitClickListener implements View.OnClickListener {

    final QuestionPhotoFragment owner;
    SubmitClickListener(QuestionPhotoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {

        if(LoginPrefs.getLoginState(owner.getAppContext()) != 2) {

            return;

        }

        // Shows the pick panel and disables the popup view before the submit begins.
        owner.pickPanel.setVisibility(View.VISIBLE);

        owner.popupView.setEnabled(false);

        // With no image, it submits at once with null; otherwise a CropSaveThread runs first.
        if(StringUtil.isBlank(owner.imagePath)) {

            owner.submitQuestion(null);
        } else {

            (new CropSaveThread(SubmitClickListener.this)).start();
        }
    }
}
