/*
 * Brings the app's top activity back to the front when this broadcast arrives. It starts a new
 * intent for that activity's own class and forwards the caller's integer "type" extra, or 0 when
 * it is absent.
 */
package com.fenvolio.pclass.old.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivan.tools.base.util.activity.ActivityStack;

/**
 * 如果在其他地方启动WakeUpReceiver，那么这里会立刻返回到最活跃的Activity。
 */
public class WakeUpReceiver extends BroadcastReceiver {

    public WakeUpReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Activity top = ActivityStack.getTopActivity();
        // With no activity on the stack there is nothing to return to, so the broadcast is
        // dropped.
        if (top == null) {
            return;
        }
        Intent intent1 = new Intent(top, top.getClass());
        // The receiver's context is not an activity, so starting an activity from it needs the
        // new-task flag.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("type", intent.getIntExtra("type", 0));
        context.startActivity(intent1);
    }
}
