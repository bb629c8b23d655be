/*
 * Asks for confirmation before leaving the courseware whiteboard, using a two-button dialog whose
 * message is exit_home_by_wb.
 */
package com.fenvolio.pclass.answer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.pclass.R;

class ShowConfirmDialogClickListener implements View.OnClickListener {
        final CoursewareFragment fragment;

        ShowConfirmDialogClickListener(CoursewareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // All three guards must pass: toggling is allowed, the page list is idle, and
            // activeEventState is not negative. Otherwise the click is dropped silently.
            if (!fragment.canToggleWhiteboard()) {
                return;
            }
            if (fragment.scrollLockState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            if (fragment.activeEventState < 0) {
                return;
            }
            NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(fragment.getActivity());
            builder.setMessage(R.string.exit_home_by_wb);
            // Cancel goes to ExitDialogListener and Determine goes to CancelDialogListener6, and
            // each is given this listener as its owner.
            builder.setNegativeButton(R.string.Cancel, new ExitDialogListener(this));
            builder.setPositiveButton(R.string.Determine, new CancelDialogListener6(this));
            builder.create().show();
        }
    }
