/*
 * RecyclerView whose touch interception can be switched off: while allowIntercept is false,
 * onInterceptTouchEvent returns false without running the base logic, so touches go on to the
 * child views instead of being taken for scrolling.
 */
package com.fenvolio.pclass.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CRecyclerView extends RecyclerView{
    public CRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    boolean allowIntercept = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The flag starts true, so by default the base behaviour applies unchanged.
        if (allowIntercept) {
            return super.onInterceptTouchEvent(e);
        }
        return false;
    }

    public void setAllowIntercept(boolean allowIntercept){
        this.allowIntercept = allowIntercept;
    }
}
