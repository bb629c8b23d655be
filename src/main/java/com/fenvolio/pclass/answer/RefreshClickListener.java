/*
 * Click handler that calls ClickDebouncer.disableTemporarily on the tapped view and then asks the
 * QuestionPhotoFragment to pick an image.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.debounce.ClickDebouncer;

class RefreshClickListener implements View.OnClickListener {
    final QuestionPhotoFragment owner;

    RefreshClickListener(QuestionPhotoFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ClickDebouncer.disableTemporarily(v);
        owner.pickImage();
    }
}
