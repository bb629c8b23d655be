/*
 * Dismiss listener that unregisters the RaceAnswerPopup from the default EventBus and clears its
 * active flag once the popup window closes.
 */
package com.fenvolio.pclass.popup;

import android.widget.PopupWindow;

import org.greenrobot.eventbus.EventBus;

class EventBusDismissListener implements PopupWindow.OnDismissListener
{
    final RaceAnswerPopup owner;
    
    EventBusDismissListener(RaceAnswerPopup owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onDismiss()
    {
        EventBus.getDefault().unregister(owner);
        owner.active = false;
    }
}
