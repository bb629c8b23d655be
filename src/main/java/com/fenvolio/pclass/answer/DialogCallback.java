/*
 * Completion listener for a ResultPopup. When the popup is done, it opens an ImagePreviewPopup for
 * the selected user's id, reaching the fragment's context and activity through the
 * SelectionListener's chain of owners.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.SelectableUserAdapter;
import com.fenvolio.pclass.popup.ImagePreviewPopup;
import com.fenvolio.pclass.popup.ResultPopup;

class DialogCallback  implements ResultPopup.OnDoneListener {
    final SelectionListener holder;
    final SelectableUserAdapter.UserItem data;

    DialogCallback(SelectionListener holder, SelectableUserAdapter.UserItem data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onDone() {
        new ImagePreviewPopup(holder.owner.owner.fragment.getAppContext(), data.userId).showAt(holder.owner.owner.fragment.getActivity());
    }
}
