/*
 * Adapter click callback for CoursePopup that gives the chosen course to the popup's listener, if
 * one is set, and then closes the window.
 */
package com.fenvolio.pclass.popup;

import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.db.bean.CourseBean;

class CourseSelectCallback implements ValueCallback<CourseBean>
{
    final CoursePopup popup;
    
    CourseSelectCallback(CoursePopup popup)
    {
        this.popup = popup;
    }
    
    @Override
    public void onValue(CourseBean course)
    {
        if (popup.listener != null)
        {
            popup.listener.onCourseSelected(course);
        }
        // Dismissing also fires the dismiss listener, so onDismiss comes after onCourseSelected.
        popup.popupWindow.dismiss();
    }
}
