/*
 * An ImageView whose onDraw paints nothing, since it neither draws nor calls super, and whose
 * onTouchEvent consumes every touch event by returning true.
 */
package com.obvivan.tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class C2ImageView extends ImageView {

	public C2ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	Matrix matrix = new Matrix();

	@Override
	protected void onDraw(Canvas canvas) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();

		return true;
	}
}
