package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.popup.PhotoPopup2;

/**
 * Opens a new photo popup for this image on every click.
 */
class ShowDialogListener3 implements View.OnClickListener {
    final String imagePath;
    final AnswerStatFragment owner;

    ShowDialogListener3(AnswerStatFragment owner, String imagePath) {
        this.owner = owner;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View view) {
        new PhotoPopup2(this.owner.getAppContext(), this.imagePath).show(this.owner.getActivity());
    }
}
