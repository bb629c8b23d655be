/*
 * Receives a list of selectable items and shows them in a new ImageGridPopup on the action menu's
 * activity. Confirming that popup clicks the stored view again through RetryClickListener.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.fenvolio.pclass.listener.ListCallback;
import com.fenvolio.pclass.adapter.MultiSelectAdapter;

import java.util.List;

class GroupListCallback implements ListCallback<MultiSelectAdapter.SelectItem> {
    final ActionMenuPopup popup;
    final View view;

    GroupListCallback(ActionMenuPopup p, View v) {
        this.popup = p;
        this.view = v;
    }

    @Override
    public void onList(List<MultiSelectAdapter.SelectItem> list) {
        ImageGridPopup gp = new ImageGridPopup(this.popup.context);
        gp.setOnConfirm(new RetryClickListener(this));
        gp.show(this.popup.activity, list);
    }
}
