/*
 * Shows the delete confirmation for CourseFolderFragment. The Delete button goes to
 * DeleteRecordsConfirmListener and the cancel button to CancelDialogListener7, and both read the
 * fragment through this listener.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.pclass.R;

class ShowSaveDialogClickListener implements View.OnClickListener {
        final CourseFolderFragment fragment;

        ShowSaveDialogClickListener(CourseFolderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(fragment.getActivity());
            // The message depends on folderSelected, which also decides what the confirm handler
            // deletes: records when true, folders otherwise.
            builder.setMessage(fragment.folderSelected ? R.string.delete_record_message : R.string.delete_folder_message);
            builder.setNegativeButton(R.string.cancel, new CancelDialogListener7(this));
            builder.setPositiveButton(R.string.Delete, new DeleteRecordsConfirmListener(this));
            builder.create().show();
        }
    }
