/*
 * Toggles the pen connection switch and keeps the switch image in step with the static
 * PenBoxPopup.penConnected flag. Turning the switch on calls b_2.i. If b_2.a then returns false
 * for the activity, the handler flips the flag and image back and shows a dialog whose buttons
 * either open Bluetooth settings or just close. Turning it off calls b_2.c.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

import com.obvivan.tools.popup.NormalDialog.NormalDialogBuilder;
import com.fenvolio.whiteboard.StringRes;
import com.fenvolio.whiteboard.WhiteboardDrawables;

import kr.neolab.samplecode.b_2;

class PenSwitchClickListener implements android.view.View.OnClickListener {

    final PenBoxPopup pen;

    PenSwitchClickListener(PenBoxPopup pen) {
        this.pen = pen;
    }

    public void onClick(View v) {
        // The flag flips before any check, so the revert below must flip it again to restore the
        // previous value.
        PenBoxPopup.penConnected = !PenBoxPopup.penConnected;
        this.pen.switchButton.setBackgroundResource(PenBoxPopup.penConnected ? WhiteboardDrawables.switch_on
                : WhiteboardDrawables.switch_off);

        if (PenBoxPopup.penConnected) {
            b_2.i(this.pen.activity);
            if (!b_2.a(this.pen.activity)) {
                // revert the switch and offer to open the Bluetooth settings
                PenBoxPopup.penConnected = !PenBoxPopup.penConnected;
                this.pen.switchButton.setBackgroundResource(PenBoxPopup.penConnected ? WhiteboardDrawables.switch_on
                        : WhiteboardDrawables.switch_off);
                NormalDialogBuilder builder = new NormalDialogBuilder(this.pen.activity);
                builder.setMessage(StringRes.dz_pen_not_connect);
                // The button labelled with dialog_choice_y opens Bluetooth settings; the
                // dialog_choice_n button only cancels.
                builder.setNegativeButton(StringRes.dialog_choice_y, new BluetoothSettingsDialogListener(this));
                builder.setPositiveButton(StringRes.dialog_choice_n, new DialogCancelListener(this));
                builder.create().show();
            }
        } else {
            b_2.c(this.pen.activity);
        }
    }
}
