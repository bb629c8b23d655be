/*
 * An overlay window, added through the window manager above other apps, whose indicator image is
 * recolored to show connection state. The constructor builds the layout parameters and inflates
 * the view once. show adds the view and dismiss removes it, and the showing flag stops either from
 * running twice. The color setters each retint the indicator and work whether or not the window is
 * showing.
 */
package com.rentevio.student;

import android.support.v4.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

final class StatusLight {

	/**
	 * Wraps and mutates the drawable before tinting, so the tint applies to this copy only and not
	 * to the shared state that other users of the same resource would see. The color resource is
	 * read as a color state list.
	 */
	private static Drawable getTintDrawable(Context context, @DrawableRes int id, @ColorRes int color) {
		final Resources res = context.getResources();

		Drawable drawable = res.getDrawable(id);
		drawable = DrawableCompat.wrap(drawable).mutate();
		DrawableCompat.setTintList(drawable, res.getColorStateList(color));
		return drawable;
	}

	/**
	 * True only between a successful addView and the next dismiss. show and dismiss check it, so
	 * repeated calls do nothing.
	 */
	private boolean showing;
	private final View view;
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

	private final ImageView indicatorView;

	/**
	 * Does nothing when the layout has no view with the indicator id; otherwise it builds a
	 * freshly tinted drawable on every call.
	 */
	private void setColor(@ColorRes int colorRes) {
		if (indicatorView != null) {
			final Context context = indicatorView.getContext();
			final Drawable newDrawable = getTintDrawable(context, R.mipmap.ic_status_light_indicator, colorRes);
			if (newDrawable != null) {
				indicatorView.setImageDrawable(newDrawable);
			}
		}
	}

	StatusLight(Context context) {
		// From Android 8.0 (API 26) on, apps must use the application overlay type for windows
		// over other apps; older versions use the system alert type.
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.alpha = 1;
		params.gravity = Gravity.START | Gravity.TOP;
		params.x = 0;
		params.y = 0;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window never takes focus or touches, so input passes to whatever is underneath.
		// Layout-in-screen places it against the full screen at top-left, with x and y both 0.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
		;
		params.windowAnimations = android.R.style.Animation_Toast;

		// Inflated with no parent because the window manager, not a view hierarchy, becomes its
		// parent.
		view = LayoutInflater.from(context).inflate(R.layout.view_status_light_window, null);
		indicatorView = view.findViewById(R.id.indicator);
	}

	void dismiss() {
		if (showing) {
			final WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				wm.removeView(view);
			}
			showing = false;
		}
	}

	boolean isShowing() {
		return showing;
	}

	public void setConnectFail() {
		setColor(R.color.status_light_connect_fail);
	}

	public void setConnected() {
		setColor(R.color.status_light_connected);
	}

	public void setDisconnected() {
		setColor(R.color.status_light_disconnected);
	}

	public void setInitError() {
		setColor(R.color.status_light_init_error);
	}

	public void setWaiting() {
		setColor(R.color.status_light_waiting);
	}

	/**
	 * If addView throws, for example without overlay permission, the exception is printed and
	 * showing stays false, so a later call tries again.
	 */
	void show() {
		if (!showing) {
			final WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				try {
					wm.addView(view, params);
					showing = true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
