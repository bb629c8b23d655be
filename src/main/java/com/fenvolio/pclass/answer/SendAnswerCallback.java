/*
 * When the result popup reports done, opens an ImagePreviewPopup for the selected item's userId,
 * shown over the activity of the fragment reached through owner.parent.owner.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.SelectableUserAdapter;
import com.fenvolio.pclass.popup.ImagePreviewPopup;
import com.fenvolio.pclass.popup.ResultPopup;

class SendAnswerCallback implements ResultPopup.OnDoneListener {
    final ResultCallback owner;
    final SelectableUserAdapter.UserItem item;

    SendAnswerCallback(ResultCallback owner, SelectableUserAdapter.UserItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onDone() {
        new ImagePreviewPopup(owner.parent.owner.getAppContext(), item.userId).showAt(owner.parent.owner.getActivity());
    }
}
