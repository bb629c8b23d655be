/*
 * Shows a course list in a drop-down PopupWindow under an anchor view. Callers set the courses and
 * the listener, then call show; the window is built on the first show and reused after that. Row
 * clicks reach CourseSelectCallback, which reports the course and dismisses, and every dismissal
 * reaches the listener's onDismiss through PopupDismissListener2.
 */
package com.fenvolio.pclass.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rentevio.core.R;
import com.fenvolio.pclass.adapter.CourseAdapter;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.whiteboard.util.DimensionUtil;

import java.util.List;

public class CoursePopup
{
    /**
     * Package-visible so the callback and dismiss listener classes can notify it; it may be null.
     */
    CourseSelectListener listener;
    
    PopupWindow popupWindow;
    
    private Context          context;
    
    /**
     * Passed to the adapter only when the window is first built, so a setCourses call after the
     * first show is not handed on.
     */
    private List<CourseBean> courses;
    
    public CoursePopup(Context context)
    {
        this.context = context;
    }
    
    private PopupWindow createPopupWindow()
    {
        if (popupWindow == null)
        {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_popup_courses, null);
            
            RecyclerView listView = (RecyclerView) v.findViewById(R.id.courseList);
            // set layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            listView.setLayoutManager(layoutManager);
            
            CourseAdapter adapter = new CourseAdapter(context, courses);
            adapter.setClickListener(new CourseSelectCallback(this));
            listView.setAdapter(adapter);
            
            // The window is focusable (last argument true); it is paired with the background
            // drawable set below so that touches outside can close it.
            popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new PopupOutsideTouchListener(this));
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setOnDismissListener(new PopupDismissListener2(this));
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        return popupWindow;
    }
    
    public CoursePopup show(View anchor)
    {
        // Passes a negative y offset of 6 dp, converted to pixels, so the window is pulled up to
        // overlap the anchor's bottom edge.
        createPopupWindow().showAsDropDown(anchor, 0, -DimensionUtil.dp2px(context, 6.0F));
        return this;
    }
    
    public CoursePopup setListener(CourseSelectListener listener)
    {
        this.listener = listener;
        return this;
    }
    
    public CoursePopup setCourses(List<CourseBean> courses)
    {
        this.courses = courses;
        return this;
    }
    
    
    public static interface CourseSelectListener
    {
        void onDismiss();
        
        void onCourseSelected(CourseBean course);
    }
}
