/*
 * Asks for confirmation before showing the answer. If findDisabledOption returns -1, a toast says
 * no options are left and no dialog opens. Otherwise a dialog appears; its cancel button is
 * handled by DismissEnableFlagListener and its OK button by CancelDialogListener4.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.popup.NormalDialog.NormalDialogBuilder;
import com.fenvolio.pclass.R;

class ShowAnswerDialogListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;

    ShowAnswerDialogListener(WhiteboardPageFragment whiteboardPageFragment) {
        owner = whiteboardPageFragment;
    }

    @Override
    public void onClick(View view) {
        if (owner.findDisabledOption() == -1) {
            ToastUtil.showShort(owner.getAppContext(), R.string.no_options_left);
            return;
        }
        NormalDialogBuilder normalDialogBuilder = new NormalDialogBuilder(owner.getActivity());
        normalDialogBuilder.setMessage(R.string.show_answer_hint);
        normalDialogBuilder.setNegativeButton(R.string.cancel, new DismissEnableFlagListener(this));
        normalDialogBuilder.setPositiveButton(R.string.ok, new CancelDialogListener4(this));
        normalDialogBuilder.create().show();
    }
}
