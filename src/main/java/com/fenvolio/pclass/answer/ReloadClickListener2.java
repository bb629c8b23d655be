/*
 * Click handler that adds one item to the fragment's option adapter through addItem; it reads no
 * state from the clicked view.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ReloadClickListener2 implements android.view.View.OnClickListener {
    final QuestionPhotoFragment fragment;

    ReloadClickListener2(QuestionPhotoFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.optionAdapter.addItem();
    }
}
