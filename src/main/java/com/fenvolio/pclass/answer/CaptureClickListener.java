/*
 * Click handler that briefly disables the clicked view through ClickDebouncer, then decodes the
 * cached photo on a new PhotoLoadThread, off the UI thread.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.debounce.ClickDebouncer;

class CaptureClickListener implements View.OnClickListener {
    final QuestionPhotoFragment parent;
    CaptureClickListener(QuestionPhotoFragment parent) { this.parent = parent; }

    @Override
    public void onClick(View v) {
        ClickDebouncer.disableTemporarily(v);
        new PhotoLoadThread(this).start();
    }
}
