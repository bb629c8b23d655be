/*
 * Reacts to broadcast intents by their action string. On the file-close action it brings the task
 * of the activity that ActivityStack reports as topmost back to the front. The save and key-press
 * actions only print their own action name, and any other action passes through the switch with no
 * effect.
 */
package com.obvivan.tools.wps;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivan.tools.base.util.activity.ActivityStack;

public class WpsBroadCastReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        switch (action) {

            case "cn.wps.moffice.file.close":
                Activity activity = ActivityStack.getTopActivity();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // MOVE_TASK_WITH_HOME places the home screen behind the task, so leaving it
                // returns to the launcher.
                am.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                break;

            case "cn.wps.moffice.file.save":
                System.out.println("cn.wps.moffice.file.save");
                break;

            case "com.kingsoft.writer.home.key.down":
                System.out.println("com.kingsoft.writer.home.key.down");
                break;

            case "com.kingsoft.writer.back.key.down":
                System.out.println("com.kingsoft.writer.back.key.down");
                break;
        }

    }

}
