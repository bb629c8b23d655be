/*
 * Opens the device's wireless display or cast settings screen, trying the WIFI_DISPLAY_SETTINGS
 * action first and CAST_SETTINGS second. For each action, findSettingsActivity picks the first
 * matching activity owned by a system app, which is then started by explicit package and class
 * name in a new task. If neither action resolves, nothing is launched.
 */
package com.obvivan.tools.cast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class CastSettingsLauncher {
    public static void openCastSettings(Activity activity) {
        Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
        // Null means no system app handles this action, so control skips to the cast action.
        ResolveInfo info = findSettingsActivity(intent,activity);
        if(info != null){
            try {
                Intent in = new Intent();
                in.setClassName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(in);
                    return;
                } catch (SecurityException e) {
                    // A denied launch returns here without trying the cast action.
                    Log.e("Error", e.toString());
                    // 访问被拒绝
                    return;
                }
            } catch (ActivityNotFoundException e) {
                // A missing activity is printed and control falls through to the cast action
                // below.
                e.printStackTrace();
            }
        }
        intent = new Intent("android.settings.CAST_SETTINGS");
        info = findSettingsActivity(intent,activity);
        if(info != null){
            try {
                Intent in = new Intent();
                in.setClassName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                        activity.startActivity(in);

                } catch (SecurityException e) {
                    // Denial and a missing activity are both ignored here, as no further action
                    // remains.
                    Log.e("Error", e.toString());
                    // 访问被拒绝
                }
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    private static ResolveInfo findSettingsActivity(Intent i,Activity activity){
        List<ResolveInfo> resolveInfos;
        final PackageManager pm =  activity.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept implicit launches with the default
        // category.
        resolveInfos = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo info :resolveInfos){
            try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(info.activityInfo.packageName, 0);
                    // Only apps carrying the system flag pass; others, and packages that cannot be
                    // looked up, are skipped.
                    if ((ApplicationInfo.FLAG_SYSTEM & applicationInfo.flags) != ApplicationInfo.FLAG_SYSTEM) {
                        // not a system app
                        continue;
                    }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            return info;
        }
        // Also reached when the query returns an empty list.
        return null;
    }
}
