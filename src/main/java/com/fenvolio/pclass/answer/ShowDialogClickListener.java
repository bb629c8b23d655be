/*
 * Asks for confirmation before hiding the board of a CoursewareFragment3. Clicks are ignored
 * unless the board is allowed and pendingEvent is zero or more.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.pclass.R;

class ShowDialogClickListener implements View.OnClickListener {
    final CoursewareFragment3 owner;

    ShowDialogClickListener(CoursewareFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.isBoardAllowed()) {
            return;
        }
        if (owner.pendingEvent < 0) {
            return;
        }
        NormalDialog.NormalDialogBuilder dialogBuilder = new NormalDialog.NormalDialogBuilder(owner.getActivity());
        dialogBuilder.setMessage(R.string.msg_stop_to_browser);
        // The ok label goes on the negative button, which runs DialogConfirmListener. The cancel
        // label goes on the positive button.
        dialogBuilder.setNegativeButton(R.string.ok, new DialogConfirmListener(this));
        dialogBuilder.setPositiveButton(R.string.cancel, new DialogCancelListener2(this));
        dialogBuilder.create().show();
    }
}
