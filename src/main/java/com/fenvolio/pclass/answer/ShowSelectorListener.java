/*
 * On click, opens an OptionPopup over the owner's activity, sized by optionNum. The chosen option
 * goes to OptionSelectCallback, which records the right answer and updates the room.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.popup.OptionPopup;

class ShowSelectorListener implements View.OnClickListener {
    final AnswerStatFragment owner;

    ShowSelectorListener(AnswerStatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        OptionPopup optionSelector = new OptionPopup(owner.getActivity(),
                owner.optionNum);
        optionSelector.setOnSelectListener(new OptionSelectCallback(this));
        optionSelector.show(owner.getActivity());
    }
}
