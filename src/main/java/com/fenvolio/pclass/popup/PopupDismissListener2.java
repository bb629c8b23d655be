/*
 * Dismiss listener for CoursePopup that passes every window dismissal on to the popup listener's
 * onDismiss, when a listener is set.
 */
package com.fenvolio.pclass.popup;

import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener
{
    final CoursePopup popup;
    
    PopupDismissListener2(CoursePopup popup)
    {
        this.popup = popup;
    }
    
    @Override
    public void onDismiss()
    {
        if (popup.listener != null)
        {
            popup.listener.onDismiss();
        }
    }
}
