/*
 * A RecyclerView whose touch interception can be switched off. While allowIntercept is false,
 * onInterceptTouchEvent always returns false, so touches go on to the child views instead of
 * starting a list scroll. It defaults to true, which gives normal RecyclerView behaviour.
 */
package com.fenvolio.pclass.old.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CRecyclerView extends RecyclerView {

    boolean allowIntercept = true;

    public CRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (allowIntercept) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setAllowIntercept(boolean allowIntercept) {
        this.allowIntercept = allowIntercept;
    }
}
