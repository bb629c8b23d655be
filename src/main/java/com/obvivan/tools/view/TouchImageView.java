/*
 * Shows a bitmap decoded from DrawableRes.c2ua_br_imgloading, drawn through currentMatrix
 * (initially scaled 5x), that the user drags with one finger or scales and rotates with two. At
 * each gesture start onTouchEvent copies currentMatrix into savedMatrix. Every move rebuilds
 * workMatrix from that snapshot plus the total change since the start. isOutOfBounds then decides
 * whether workMatrix replaces currentMatrix and the view redraws. viewWidth and viewHeight, set in
 * onSizeChanged, are the limits for that check.
 */
package com.obvivan.tools.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obvivan.tools.DrawableRes;

public class TouchImageView extends ImageView {
	float downX = 0;
	float downY = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDist = 1f;
	float startAngle = 0f;
	// 缓存矩阵
	Matrix currentMatrix = new Matrix();
	Matrix workMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// 当前模式
	int mode = 0;
	// 标记，拖动或旋转伸缩是否超过范围
	boolean outOfBounds = false;

	Bitmap bitmap;
	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		bitmap = BitmapFactory.decodeResource(this.getResources(), DrawableRes.c2ua_br_imgloading);
		
		// getWidth and getHeight are 0 before layout; onSizeChanged supplies the real size later.
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		currentMatrix = new Matrix();
		
		// 缩放
		currentMatrix.postScale(5f, 5f);
	}

	int viewWidth;
	int viewHeight;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	// 用于判断是否拖动和伸缩旋转超边界
	private boolean isOutOfBounds() {
		// Maps the bitmap's four corners through workMatrix with the affine values (x' = v0*x +
		// v1*y + v2, y' = v3*x + v4*y + v5). The result is rejected if the transformed top edge is
		// outside the allowed length range, or if all four corners lie in one outer third of the
		// view.
		float[] matrixValue = new float[9];
		workMatrix.getValues(matrixValue);

		float left_top = matrixValue[0] * 0 + matrixValue[1] * 0
				+ matrixValue[2];
		float top_left = matrixValue[3] * 0 + matrixValue[4] * 0
				+ matrixValue[5];

		float right_top = matrixValue[0] * bitmap.getWidth() + matrixValue[1]
				* 0 + matrixValue[2];
		float top_right = matrixValue[3] * bitmap.getWidth() + matrixValue[4]
				* 0 + matrixValue[5];

		float left_bottom = matrixValue[0] * 0 + matrixValue[1]
				* bitmap.getHeight() + matrixValue[2];
		float bottom_left = matrixValue[3] * 0 + matrixValue[4]
				* bitmap.getHeight() + matrixValue[5];

		float right_bottom = matrixValue[0] * bitmap.getWidth()
				+ matrixValue[1] * bitmap.getHeight() + matrixValue[2];
		float bottom_right = matrixValue[3] * bitmap.getWidth()
				+ matrixValue[4] * bitmap.getHeight() + matrixValue[5];
		float cx = left_top - right_top;
		float cy = top_left - top_right;
		// With viewWidth 900 the allowed edge length is 300 to 2700, so a 100 px wide bitmap
		// scaled 5x (edge 500) passes.
		if (Math.sqrt(cx * cx + cy * cy) < viewWidth / 3
				|| Math.sqrt(cx * cx + cy * cy) > viewWidth * 3) {
			return true;
		}
		// The thresholds use integer division: with viewWidth 900 they are 300 and 600, so corners
		// all left of x 300 or all right of x 600 are rejected.
		if (left_top < viewWidth / 3 && right_top < viewWidth / 3
				&& left_bottom < viewWidth / 3 && right_bottom < viewWidth / 3) {
			return true;
		}
		if (left_top > viewWidth * 2 / 3 && right_top > viewWidth * 2 / 3
				&& left_bottom > viewWidth * 2 / 3
				&& right_bottom > viewWidth * 2 / 3) {
			return true;
		}
		if (top_left < viewHeight / 3 && top_right < viewHeight / 3
				&& bottom_left < viewHeight / 3 && bottom_right < viewHeight / 3) {
			return true;
		}
		if (top_left > viewHeight * 2 / 3 && top_right > viewHeight * 2 / 3
				&& bottom_left > viewHeight * 2 / 3
				&& bottom_right > viewHeight * 2 / 3) {
			return true;
		}

		return false;

	}

	// 用于获得两点之间的距离
	private float spacing(MotionEvent event) {
		float invertX = event.getX(0) - event.getX(1);
		float invertY = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(invertX * invertX + invertY * invertY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// super.onDraw is not called, so only this bitmap is painted, through currentMatrix, and
		// not the ImageView's own drawable.
		canvas.drawBitmap(bitmap, currentMatrix, null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float mx = 0, my = 0;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.mode = 1;// 单指
				downX = event.getX();
				downY = event.getY();
				savedMatrix.set(currentMatrix);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				this.mode = 2;// 双指
				// Distance, angle and midpoint are captured once per two-finger gesture; later
				// moves are measured against them.
				oldDist = spacing(event);
				startAngle = angleOf(event);
				savedMatrix.set(currentMatrix);
				midPointOf(midPoint, event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// Lifting any finger ends the gesture, so a remaining finger does not drag until a
				// new ACTION_DOWN.
				this.mode = 0;// 放开
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.mode == 2) {// 双指操作，图片缩放和旋转
					workMatrix.set(savedMatrix);
					float newDist = spacing(event);
					float angle = angleOf(event) - startAngle;
					// The scale ratio for fingers 200 px apart at the start and 300 now is 1.5. It
					// is applied with the rotation about the starting midpoint.
					mx = newDist / oldDist;
					my = mx;
					workMatrix.postScale(mx, my, midPoint.x, midPoint.y);
					workMatrix.postRotate(angle, midPoint.x, midPoint.y);
					outOfBounds = isOutOfBounds();
					if (!outOfBounds) {
						currentMatrix.set(workMatrix);
						this.invalidate();
					}
				} else if (this.mode == 1) {// 单指，图片拖动
					// The translation is the total offset since ACTION_DOWN added to the snapshot,
					// so a rejected move leaves the image at its last accepted position.
					workMatrix.set(savedMatrix);
					mx = event.getX() - downX;
					my = event.getY() - downY;
					workMatrix.postTranslate(mx, my);
					outOfBounds = isOutOfBounds();
					outOfBounds = isOutOfBounds();
					if (!outOfBounds) {
						currentMatrix.set(workMatrix);
						this.invalidate();
					}
				}
				break;
		}
		return true;
	}

	// 多指操作时，获得多指中点，便于确定旋转缩放中心
	private void midPointOf(PointF mp, MotionEvent event) {
		float mx = event.getX(0) + event.getX(1);
		float my = event.getY(0) + event.getY(1);
		mp.set(mx / 2, my / 2);
	}

	private float angleOf(MotionEvent event) {
		// The angle of the line between the first two pointers, in degrees from atan2. Only
		// differences between calls are used.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
}
