/*
 * On an item tap, opens an AnswerPreviewPopup at the tapped index over the answer adapter's full
 * list and keeps it in the fragment's answerPopup. The fourth argument is false at stage 1 or 3
 * and true at any other stage.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.listener.IndexedCallback;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.popup.AnswerPreviewPopup;

class AnswerItemCallback implements IndexedCallback<WbAnswerBean> {

    private final AnswerMarkFragment owner;

    AnswerItemCallback(AnswerMarkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onIndexed(int index, WbAnswerBean value) {
        if( owner.getStage() == 1 || owner.getStage() == 3 ) {
            owner.answerPopup = new AnswerPreviewPopup(
                    owner.getAppContext(), index, owner.answerAdapter.getAnswers(), false, false);
        }
        else {
            owner.answerPopup = new AnswerPreviewPopup(
                    owner.getAppContext(), index, owner.answerAdapter.getAnswers(), true, false);
        }

        // Shown on the fragment's activity, which must still exist when the tap arrives.
        owner.answerPopup.show(owner.getActivity());
    }
}
