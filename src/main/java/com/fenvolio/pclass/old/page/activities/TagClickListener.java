/*
 * Opens the answer image full size in a PhotoPopup2, using answerImage's tag (the path
 * SetBitmapRunnable stores) as the source. With no tag, the click does nothing.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.popup.PhotoPopup2;

class TagClickListener implements View.OnClickListener {
    final StuInTestActivity activity;
    TagClickListener(StuInTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.answerImage.getTag() != null) {
            PhotoPopup2 photoPopup2 = new PhotoPopup2(activity.getApplicationContext(), activity.answerImage.getTag().toString());
            photoPopup2.show(activity.getActivity());
        }
    }
}
