/*
 * Does the same as TagClickListener but reaches the activity through a TestMessageHandler, which
 * sets it on answerThumb. It still reads answerImage's tag and ignores the click when that tag is
 * null.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.popup.PhotoPopup2;

class TagViewClickListener implements View.OnClickListener{
    final TestMessageHandler owner;
    TagViewClickListener(TestMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(owner.activity.answerImage.getTag() != null) {
            PhotoPopup2 photoPopup2 = new PhotoPopup2(owner.activity.getApplicationContext(), owner.activity.answerImage.getTag().toString());
            photoPopup2.show(owner.activity.getActivity());
        }
    }
}
