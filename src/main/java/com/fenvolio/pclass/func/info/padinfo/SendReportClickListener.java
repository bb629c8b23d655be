/*
 * Asks for confirmation before sending the report: shows a dialog with a hint title and message
 * whose confirm button, set as the negative button, passes to SendReportConfirmListener. The bean
 * to send is fixed when this listener is created.
 */
package com.fenvolio.pclass.func.info.padinfo;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog.NormalDialogBuilder;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.http.bean.PadInfoBean;

final class SendReportClickListener implements View.OnClickListener {

    final PadInfoFragment fragment;

    final PadInfoBean padInfo;

    @Override
    public final void onClick(View view) {
        NormalDialogBuilder builder;
        builder = new NormalDialogBuilder(fragment.getActivity());
        builder.setHint(R.string.tag_hint);
        builder.setMessage(R.string.tag_jdpc);
        builder.setNegativeButton(R.string.tag_confirm, new SendReportConfirmListener(this));
        builder.create().show();
    }

    SendReportClickListener(PadInfoFragment fragment, PadInfoBean padInfo) {
        this.fragment = fragment;
        this.padInfo = padInfo;
    }
}
