/*
 * On click, briefly disables the view through ClickDebouncer to block repeat taps, then starts the
 * owner's permission-checked capture.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.debounce.ClickDebouncer;

class BackClickListener implements View.OnClickListener {
    final QuestionPhotoFragment owner;

    BackClickListener(QuestionPhotoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ClickDebouncer.disableTemporarily(v);
        this.owner.captureWithPermission();
    }
}
