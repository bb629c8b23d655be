/*
 * Reacts to a choice in the selectable user list: group headers and unchecked items are ignored,
 * while a checked student opens a ResultPopup whose send action goes to SendAnswerCallback.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.SelectableUserAdapter;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.popup.ResultPopup;

class ResultCallback implements ValueCallback<SelectableUserAdapter.UserItem> {

    final ClassStudentsCallback parent;

    ResultCallback(ClassStudentsCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onValue(SelectableUserAdapter.UserItem userItem) {
        if (userItem.isGroup || !userItem.checked) {
            return;
        }
        ClassmateStuFragment mFragment = parent.owner;
        ResultPopup mPopup = new ResultPopup(mFragment.getAppContext(), new SendAnswerCallback(this, userItem), userItem);
        mPopup.show(mFragment.getActivity());
        // The popup is kept in the fragment's recorder field, so the fragment can reach the popup
        // showing now.
        mFragment.recorder = mPopup;
    }
}
