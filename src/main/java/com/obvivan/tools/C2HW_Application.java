/*
 * Prepares process-wide state at startup and turns any uncaught exception into a logged relaunch
 * of the main screen, followed by process exit.
 */
package com.obvivan.tools;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.obvivan.tools.util.Logger;

public class C2HW_Application extends Application implements
		Thread.UncaughtExceptionHandler {

	@Override
	public void onCreate() {
		Logger.debugEnabled = true;
		// The album's adapters show their images through it.
		ImageLoaderHelper.getInstance().init(this);
		// Installed last, so a failure inside the two setup calls above still reaches the
		// platform's default handler.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("C2HW_Application", "Uncaught exception in thread " + thread.getName(), ex);
		// 如果发生了崩溃，则回到启动页面
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK is needed because the start request comes from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		System.exit(0);
	}

}
