/*
 * Detects which of two supported tablet setups the app runs on, then routes key, status bar and
 * install requests to the matching mechanism. isVendorDevice must be called first because it
 * records the setup in the static mode field, and every other method branches on that field. It
 * sets 2 when the launcher's label equals a fixed text and 1 when the build display string ends in
 * a fixed suffix. Mode 1 calls MiaMdmPolicyManager directly, mode 2 sends broadcast intents, and
 * with mode 0 the control methods do nothing and silentInstall returns -1.
 */
package com.fenvolio.pclass.util;

import android.app.mia.MiaMdmPolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceControl {
	/**
	 * Stays 0 until isVendorDevice finds a match, and a false result never resets it, so an
	 * earlier match keeps applying.
	 */
	private static int mode;

	public static boolean isVendorDevice(Context context) {
		String da = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					"com.android.launcher3", 0);
			da = pi.applicationInfo.loadLabel(context.getPackageManager())
					.toString();
		} catch (PackageManager.NameNotFoundException e) {
			da = null;
			e.printStackTrace();
		}
		if (da != null && da.equals("\u9886\u521b\u5e73\u677f\u7ba1\u7406")) {
			mode = 2;
			return true;
		}
		try {
			String str = Build.DISPLAY;
			// The length check over 5 keeps substring in range, and only the last four characters
			// are compared.
			if (str != null && str.length() > 5
					&& str.substring(str.length() - 4).equals("SZWX")) {
				mode = 1;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void setHomeBackKeys(Context context, boolean enabled) {
		switch (mode) {
		case 1:
			new MiaMdmPolicyManager(context).captureHomeKey(enabled ? 1 : 0);
			new MiaMdmPolicyManager(context).captureMenuKey(enabled ? 1 : 0);
			new MiaMdmPolicyManager(context).captureBackKey(enabled ? 1 : 0);
			break;
		case 2:
			if (enabled) {
				context.sendBroadcast(new Intent("com.linspirer.edu.enableback"));
				context.sendBroadcast(new Intent("com.linspirer.edu.enablehome"));
				context.sendBroadcast(new Intent("com.linspirer.edu.enablerecent"));
			} else {
				context.sendBroadcast(new Intent("com.linspirer.edu.disableback"));
				context.sendBroadcast(new Intent("com.linspirer.edu.disablehome"));
				context.sendBroadcast(new Intent("com.linspirer.edu.disablerecent"));
			}
			break;
		}
	}

	public static void setHomeRecentKeys(Context context, boolean enabled) {
		switch (mode) {
		case 1:
			new MiaMdmPolicyManager(context).captureHomeKey(enabled ? 1 : 0);
			new MiaMdmPolicyManager(context).captureMenuKey(enabled ? 1 : 0);
			break;
		case 2:
			if (enabled) {
				context.sendBroadcast(new Intent("com.linspirer.edu.enablehome"));
				context.sendBroadcast(new Intent("com.linspirer.edu.enablerecent"));
			} else {
				context.sendBroadcast(new Intent("com.linspirer.edu.disablehome"));
				context.sendBroadcast(new Intent(
						"com.linspirer.edu.disablerecent"));
			}
			break;
		}
	}

	public static void setStatusbarEnabled(Context context, boolean enabled) {
		if (mode == 1)
			new MiaMdmPolicyManager(context).controlStatusbar(enabled ? 1 : 0);
	}

	public static int silentInstall(Context context, String path) {
		switch (mode) {
		case 1:
			return new MiaMdmPolicyManager(context).installPackage(path);
		case 2:
			Intent intent = new Intent("com.linspirer.edu.silentinstall");
			intent.putExtra("path", path);
			context.sendBroadcast(intent);
			// Returns 1 as soon as the broadcast is sent, so the outcome of the install itself is
			// not reported to the caller.
			return 1;
		default:
			return -1;
		}

	}

}
