/*
 * Dialog button handler that cancels the dialog, then opens the system Bluetooth settings screen,
 * using the activity held by the pen box behind the owning switch listener.
 */
package com.fenvolio.whiteboard.popup;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class BluetoothSettingsDialogListener implements android.content.DialogInterface.OnClickListener {

    final PenSwitchClickListener owner;

    BluetoothSettingsDialogListener(PenSwitchClickListener l) {
        this.owner = l;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        owner.pen.activity.startActivity(intent);
    }
}
