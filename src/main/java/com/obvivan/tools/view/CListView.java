/*
 * A ListView that takes every touch event for itself, so its child rows never receive touches and
 * the list handles all gestures.
 */
package com.obvivan.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * <b>CListView</b>
 * 
 * 拦截所有触摸事件, 子项不再接收触摸事件
 */
public class CListView extends ListView {

	public CListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true even for ACTION_DOWN sends the whole gesture to this view's onTouchEvent.
		return true;
	}

}
