/*
 * Removes the last item from the fragment's option adapter; each click removes one more.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final QuestionPhotoFragment fragment;

    RefreshClickListener2(QuestionPhotoFragment questionPhotoFragment) {
        this.fragment = questionPhotoFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.optionAdapter.removeLastItem();
    }
}
