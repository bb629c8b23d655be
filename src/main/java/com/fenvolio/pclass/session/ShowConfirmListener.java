/*
 * Click handler that hides the panel's contentView, but asks for confirmation first while screen
 * sharing is on. The dialog's negative button runs ConfirmCloseListener, which closes sharing and
 * clicks this view again a second later. If sharing is then no longer reported, this handler hides
 * the view. The positive button only cancels the dialog.
 */
package com.fenvolio.pclass.session;

import android.view.View;

import app.screen.ScreenShareManager;

import com.obvivan.tools.popup.NormalDialog;
import com.fenvolio.pclass.R;

class ShowConfirmListener implements View.OnClickListener {
    final WbAnswerPanel panel;

    public void onClick(View view) {
        if (ScreenShareManager.instance.isShared()) {
            NormalDialog.NormalDialogBuilder builder = new NormalDialog.NormalDialogBuilder(panel.activity);
            builder.setMessage(R.string.close_record_tip);
            builder.setNegativeButton(R.string.no_btn, new ConfirmCloseListener(this, view));
            builder.setPositiveButton(R.string.yes_btn, new CancelDialogListener(this));
            builder.create().show();
            return;
        }

        this.panel.contentView.setVisibility(View.GONE);
    }

    ShowConfirmListener(WbAnswerPanel panel) {
        this.panel = panel;
    }
}
