/*
 * Opens a ResultPopup when a checked, non-group user is picked in ClassmateStuFragment's grid, and
 * stores the popup in the fragment's recorder field. Group headers and unchecked users are
 * ignored.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.SelectableUserAdapter.UserItem;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.popup.ResultPopup;

class SelectionListener implements ValueCallback<UserItem> {
    final GroupRunnable owner;

    SelectionListener(GroupRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onValue(UserItem userItem) {
        if (!userItem.isGroup && userItem.checked) {
            ClassmateStuFragment fragment = this.owner.owner.fragment;
            ResultPopup popupWindow = new ResultPopup(fragment.getAppContext(), new DialogCallback(this, userItem), userItem);
            popupWindow.show(this.owner.owner.fragment.getActivity());
            fragment.recorder = popupWindow;
        }
    }
}
