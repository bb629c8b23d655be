/*
 * Opens the system screen for wireless display or casting from an Activity. openCastSettings first
 * tries the wireless-display settings action and then falls back to the cast settings action. For
 * each action, findSettingsActivity returns the first matching activity whose app has the system
 * flag, and that explicit component is launched in a new task. If neither action resolves to a
 * system activity, nothing is opened and the method returns quietly.
 */
package com.obvivan.tools.cast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.util.Log;

import java.util.List;

public class CastSettingsOpener {

	public static void openCastSettings(Activity activity) {
		final Intent settingsIntent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
		ResolveInfo resovleInfo = findSettingsActivity(settingsIntent, activity);
		if (resovleInfo != null) {
			try {
				Intent systemSettings = new Intent();
				// Launching the resolved package and class explicitly means the system activity
				// picked by findSettingsActivity is the one opened, not whatever the implicit
				// intent would choose.
				systemSettings.setClassName(resovleInfo.activityInfo.applicationInfo.packageName, resovleInfo.activityInfo.name); 
				systemSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				try {
					activity.startActivity(systemSettings);
				} catch (SecurityException e) {
					Log.e("Error", e.toString());
				}
				
				// This is also reached after a SecurityException is logged, so a denied launch
				// skips the cast-settings fallback; only an ActivityNotFoundException falls
				// through to it.
				return;
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
		}

		final Intent castSettingsIntent = new Intent(Settings.ACTION_CAST_SETTINGS);
		resovleInfo = findSettingsActivity(castSettingsIntent, activity);
		if (resovleInfo != null) {
			try {
				Intent systemSettings = new Intent();
				systemSettings.setClassName(resovleInfo.activityInfo.applicationInfo.packageName, resovleInfo.activityInfo.name); 
				systemSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				try {
					activity.startActivity(systemSettings);
				} catch (SecurityException e) {
					Log.e("Error", e.toString());
				}
			} catch (ActivityNotFoundException e) {

			}
		}

	}

	/**
	 * Returns the first activity for the intent that belongs to a system app.
	 */
	private static ResolveInfo findSettingsActivity(Intent intent, Activity activity) {
		PackageManager manager = activity.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category; packages that
		// can't be found are skipped, and an empty list or no system match gives null.
		List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo matchInfo : list) {
		    try {
		        ApplicationInfo ai = manager.getApplicationInfo(matchInfo.activityInfo.packageName, 0);
		        if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
		            return matchInfo;
		        }
		    } catch (PackageManager.NameNotFoundException e) {

		    }
		}
		
		return null;
	}
}
