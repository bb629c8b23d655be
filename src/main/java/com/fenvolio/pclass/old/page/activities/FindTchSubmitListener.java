/*
 * Submits the class chosen in FindTchActivity's adapter; when no item is selected, the click does
 * nothing.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.adapter.PclassAdapter;

class FindTchSubmitListener implements View.OnClickListener {
    final FindTchActivity activity;
    FindTchSubmitListener(FindTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PclassAdapter.PclassItem selectedItem = activity.adapter.getSelectedItem();
        // A null selection is skipped here, so submitEntry never receives null.
        if(selectedItem != null) {
            activity.submitEntry(selectedItem);
        }
    }
}
