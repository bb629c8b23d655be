/*
 * Receives the subject picked in SubjectPickerDialog as a string map. It gives GroupTchActivity a
 * new ActionMenuPopup and then passes the map to showStartClassroom.
 */
package com.fenvolio.pclass.old.page.activities;

import java.util.HashMap;

import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.popup.ActionMenuPopup;

class ResultCallback implements ValueCallback<HashMap<String,String>> {
    final GroupTchUploadClickListener owner;

    ResultCallback(GroupTchUploadClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onValue(HashMap<String, String> result) {
        // The popup is replaced before showStartClassroom runs, so that call sees the new
        // instance.
        owner.activity.actionMenuPopup = new ActionMenuPopup(owner.activity.getActivity());
        owner.activity.showStartClassroom(result);
    }
}
