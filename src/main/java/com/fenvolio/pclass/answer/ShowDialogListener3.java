package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.popup.PhotoPopup2;

/**
 * Opens a new photo popup for this jid on every click.
 */
class ShowDialogListener3 implements View.OnClickListener {
    final String jid;
    final AnswerStatFragment owner;

    ShowDialogListener3(AnswerStatFragment owner, String jid) {
        this.owner = owner;
        this.jid = jid;
    }

    @Override
    public void onClick(View view) {
        new PhotoPopup2(this.owner.getAppContext(), this.jid).show(this.owner.getActivity());
    }
}
