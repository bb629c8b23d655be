/*
 * Restarts the activity on top of the app's stack and passes on the broadcast's integer "type"
 * extra, which is 0 when absent. It does nothing when the stack is empty.
 */
package com.fenvolio.pclass.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivan.tools.activity.ActivityStack;

public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity top = ActivityStack.top();
        if (top != null) {
            Intent i = new Intent(top, top.getClass());
            // The start goes through the receiver's context rather than an activity, so the
            // new-task flag is required.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int type = intent.getIntExtra("type", 0);
            i.putExtra("type", type);
            context.startActivity(i);
        }
    }
}
