/*
 * Acts as the back control of CourseFolderFragment's header. Inside a folder, it returns to the
 * folder grid: it hides the empty-record view, delete and share buttons, resets the title and
 * reloads the folders and their empty state. At folder level, it removes the fragment.
 */
package com.fenvolio.pclass.answer;

import android.view.View;
import com.fenvolio.pclass.R;

class HeaderToggleListener implements View.OnClickListener {
    final CourseFolderFragment owner;

    HeaderToggleListener(CourseFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.folderSelected) {
            this.owner.emptyRecordView.setVisibility(View.GONE);
            this.owner.courseNameView.setText(R.string.my_courses);
            this.owner.folderSelected = false;
            this.owner.deleteButton.setVisibility(View.GONE);
            this.owner.shareButton.setVisibility(View.GONE);
            this.owner.setupFolderGrid();
            this.owner.folderAdapter.setFolders(this.owner.folders);
            this.owner.updateFolderEmptyState();
            return;
        }
        // commitAllowingStateLoss lets the removal proceed even after the fragment's state has
        // been saved.
        this.owner.getFragmentManager().beginTransaction().remove(this.owner).commitAllowingStateLoss();
    }
}
