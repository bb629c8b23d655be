/*
 * Leaves selection mode in CourseFolderFragment. It disables the upload and delete buttons, hides
 * the header, and turns off selection on the adapter that folderSelected picks.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ToggleModeClickListener implements View.OnClickListener {
        final CourseFolderFragment fragment;

        ToggleModeClickListener(CourseFolderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) { 
            fragment.uploadButton.setEnabled(false);
            fragment.deleteButton.setEnabled(false);
            fragment.headerView.setVisibility(View.GONE);
            // Only the active adapter, records or folders, has its selection mode turned off.
            if (fragment.folderSelected) {
                fragment.recordAdapter.setSelectionMode(false);
            } else {
                fragment.folderAdapter.setMultiChoice(false);
            }
        }
    }
