package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog;
import com.obvivan.tools.util.ToastUtil;

class DialogClickListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;

    DialogClickListener(WhiteboardPageFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        // -1 means no disabled option was found. In that case only a toast shows and no dialog
        // opens.
        if (this.owner.findDisabledOption() == -1) {
            ToastUtil.showShort(this.owner.getAppContext(), 2131689894);
            return;
        }

        NormalDialog.NormalDialogBuilder b = new NormalDialog.NormalDialogBuilder(this.owner.getActivity());
        b.setMessage(2131689973);
        // The buttons are crossed: the negative button marks the submit pending, while the
        // positive one only cancels.
        b.setNegativeButton(2131689583, new ConfirmDialogListener(this));
        b.setPositiveButton(2131689581, new DialogCancelListenerB(this));
        b.create().show();
    }
}
