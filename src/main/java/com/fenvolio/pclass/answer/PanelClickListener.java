/*
 * Shows the header and turns on multiple selection in the list that is current: the record list
 * when a folder is open, the folder grid otherwise.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final CourseFolderFragment owner;

    PanelClickListener(CourseFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.headerView.setVisibility(View.VISIBLE);
        if (this.owner.folderSelected) {
            this.owner.recordAdapter.setSelectionMode(true);
        } else {
            this.owner.folderAdapter.setMultiChoice(true);
        }
    }
}
