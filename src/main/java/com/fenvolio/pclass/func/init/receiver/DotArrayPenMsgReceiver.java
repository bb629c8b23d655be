package com.fenvolio.pclass.func.init.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenvolio.pclass.R;

/**
 * Receives the dot-array pen service's broadcasts (registered by PenInitPresenter). A pen message
 * (action_pen_message) carries its kind in "message_type": 1 connecting, 2 connected, 3 failed,
 * 4 disconnected, 5 authorisation needed; each is shown as a toast. The other actions carry dots
 * and pages that nothing in the app reads.
 */
public class DotArrayPenMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"action_pen_message".equals(intent.getAction())) {
            return;
        }
        int text;
        switch (intent.getIntExtra("message_type", 0)) {
            case 1:
                text = R.string.dz_pen_connecting;
                break;
            case 2:
                text = R.string.dz_pen_success;
                break;
            case 3:
                text = R.string.dz_pen_fail;
                break;
            case 4:
                text = R.string.dz_pen_disconnect;
                break;
            case 5:
                text = R.string.dz_pen_authorize;
                break;
            default:
                return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
