/*
 * Decides what closing the answer fragment does. When nothing is being pushed, the fragment is
 * removed at once. While pushing, users of a valid type get a confirmation dialog whose stop
 * button ends the push and closes the fragment; its OK button only dismisses the dialog. Other
 * users see a no-permission toast and the fragment stays open.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.popup.NormalDialog.NormalDialogBuilder;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;

class CloseClickListener implements View.OnClickListener {
    final WbAnswerFragment2 owner;

    CloseClickListener(WbAnswerFragment2 wbAnswerFragment2) {
        owner = wbAnswerFragment2;
    }

    @Override
    public void onClick(View view) {
        if (!owner.isPushing) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            owner.getFragmentManager().beginTransaction().remove(owner).commitAllowingStateLoss();
        } else if (LoginPrefs.isValidUserType(owner.getAppContext())) {
            NormalDialogBuilder normalDialogBuilder = new NormalDialogBuilder(owner.getActivity());
            normalDialogBuilder.setMessage(R.string.stop_push_remind);
            normalDialogBuilder.setNegativeButton(R.string.stop_push, new CancelDialogListener5(this));
            normalDialogBuilder.setPositiveButton(R.string.ok, new DismissOnlyListener(this));
            normalDialogBuilder.create().show();
        } else {
            ToastUtil.showShort(owner.getAppContext(), R.string.no_auth_push);
        }
    }
}
