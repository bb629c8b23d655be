package com.fenvolio.pclass.util;

import android.app.Activity;

import com.obvivan.tools.util.ScreenUtil;

public class ScreenScale {

	/**
	 * Computes the remaining height of a 1140/1280 part of the screen width
	 * after subtracting the given dp value, divided by the scale.
	 * 
	 * @param activity
	 *            The Cur Activity
	 * @param dpValue
	 *            the To-Compute item height as DP.
	 * @param scale
	 *            the divisor applied to the result.
	 * @return The scaled pixel value
	 */
	public static int toScaledPixels(Activity activity, int dpValue, float scale) {
		return (int) ((ScreenUtil.getScreenWidth(activity) * 1140 / 1280 - ScreenUtil
				.dip2px(activity, dpValue)) * 1.0f / scale);
	}
}
