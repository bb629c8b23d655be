/*
 * Cleans up after an AnswerPreviewPopup window closes. It posts ResetBackPressTask to run after
 * 300 ms and unregisters the popup from the default EventBus, logging any exception instead of
 * letting dismissal fail. If LoginPrefs reports the activity's context as synced, it also starts
 * RedisTasks state notification with 0x45.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.os.Handler;
import android.widget.PopupWindow;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.util.LoginPrefs;

import org.greenrobot.eventbus.EventBus;

// 弹窗关闭监听
class ActivityDismissListener implements PopupWindow.OnDismissListener {
    final AnswerPreviewPopup owner;
    final Activity activity;

    ActivityDismissListener(AnswerPreviewPopup popup, Activity activity) {
        owner = popup;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        new Handler().postDelayed(new ResetBackPressTask(this), 300);
        try {
            EventBus.getDefault().unregister(owner);
        } catch (Exception e) {
            Logger.logError(ActivityDismissListener.class + "- " + e.toString());
        }

        // A null activity skips the notification.
        if (activity != null && LoginPrefs.isSynced(activity.getApplicationContext())) {
            RedisTasks.startStateNotify(activity.getApplicationContext(), 0x45);
        }
    }
}
