/*
 * Click handler for ResultPopup that either opens a screen view of the result's user or, if that
 * can't be done, starts a task for that user and reports done.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import app.screen.ScreenShareManager;

class ShareClickListener implements View.OnClickListener
{
    final ResultPopup owner;
    
    ShareClickListener(ResultPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        // Screen viewing needs both the can_share preference (default false) and a connected
        // ScreenShareManager; otherwise the task path runs, but only when a callback is set.
        if (SpUtil.getBoolean2(owner.context, "can_share", false) && ScreenShareManager.instance.isConnected())
        {
            ScreenShareManager.instance.lookScreenByStuId2(owner.context, owner.data.userId);
        }
        else if (owner.callback != null)
        {
            RedisTasks.startIntStringTask(owner.context, 10, owner.data.userId);
            owner.callback.onDone();
        }
    }
}
