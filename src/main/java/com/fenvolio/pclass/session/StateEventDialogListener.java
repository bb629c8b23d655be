/*
 * Confirm button of the push dialog. It dismisses the dialog when one is given, then always posts
 * a StateEvent for the stored room info, with null as its second argument, on the default
 * EventBus.
 */
package com.fenvolio.pclass.session;

import android.content.DialogInterface;

import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.StateEvent;

import org.greenrobot.eventbus.EventBus;

final class StateEventDialogListener implements DialogInterface.OnClickListener {
    final PRoomInfo roomInfo;

    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

        EventBus.getDefault().post(new StateEvent(this.roomInfo, null));
    }

    StateEventDialogListener(PRoomInfo pRoomInfo) {
        this.roomInfo = pRoomInfo;
    }
}
