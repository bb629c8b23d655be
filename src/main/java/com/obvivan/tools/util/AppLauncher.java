/*
 * Starts other installed apps by package name and reports success as a boolean. Each fixed
 * launcher package name comes from a string resource. Every launch first checks installation
 * through getPackageInfo2, which returns null instead of throwing, and then either asks the
 * package manager for the package's launch intent or resolves the package's launcher activity
 * itself. The launchAnyLauncher family tries the teacher, student and studentLc packages in that
 * order and stops at the first one that starts.
 */
package com.obvivan.tools.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.obvivan.tools.StringRes;

import java.util.List;

/**
 * 打开系统中的应用
 */

public class AppLauncher {


    /**
     * 获取对应包名的信息
     *
     * @param context     Context
     * @param packageName String 包名
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        // Stays null when the lookup throws NameNotFoundException, so a missing package yields
        // null instead of an exception; isPackageInstalled relies on this.
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * app是否已安装在设备上
     *
     * @param context   Context
     * @param pakageName String
     * @return boolean
     */
    public static boolean isPackageInstalled(Context context, String pakageName) {
        return getPackageInfo2(context, pakageName) != null;
    }


    /**
     * Returns false without trying to launch when the package is not installed; otherwise the
     * result is whatever launchPackage reports.
     */
    public static boolean launchStudentLauncher(Context context) {
        if (isPackageInstalled(context,
                context.getString(StringRes.package_stulauncher))) {
            return launchPackage(context,
                    context.getString(StringRes.package_stulauncher));
        }
        return false;
    }

    public static boolean launchStudentLauncherLc(Context context) {
        if (isPackageInstalled(context,
                context.getString(StringRes.package_stulauncherlc))) {
            return launchPackage(context,
                    context.getString(StringRes.package_stulauncherlc));
        }
        return false;
    }

    public static boolean launchTeacherLauncher(Context context) {
        if (isPackageInstalled(context,
                context.getString(StringRes.package_tchlauncher))) {
            return launchPackage(context,
                    context.getString(StringRes.package_tchlauncher));
        }
        return false;
    }

    /**
     * Checks installation only and starts nothing, using the same teacher, student, studentLc
     * order as launchAnyLauncher.
     */
    public static boolean isAnyLauncherInstalled(Context context) {
        if (isPackageInstalled(context,
                context.getString(StringRes.package_tchlauncher))) {
            return true;
        }

        if (isPackageInstalled(context,
                context.getString(StringRes.package_stulauncher))) {
            return true;
        }

        return isPackageInstalled(context,
                context.getString(StringRes.package_stulauncherlc));
    }


    /**
     * Short-circuits on the first launcher that starts. If the teacher package is installed but
     * fails to launch, the student packages are still tried.
     */
    public static boolean launchAnyLauncher(Context context) {
        if (launchTeacherLauncher(context)) {
            return true;
        }

        if (launchStudentLauncher(context)) {
            return true;
        }

        return launchStudentLauncherLc(context);
    }



    /**
     * 跳转确定的Activity组件
     *
     * @param act           Activity
     * @param targetPackage String
     * @param gover         String
     * @param courseId      String
     * @param scheduleId    String
     * @param room          boolean
     * @return boolean
     */
    public static boolean launchActivityWithExtras(Activity act, String targetPackage,
                                                   String gover, String courseId,
                                                   String scheduleId, boolean room) {
        // A package that is not installed returns false.
        if (!isPackageInstalled(act, targetPackage)) return false;

        // Builds a MAIN/LAUNCHER query limited to the target package, so only that package's
        // launcher activities are matched.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        resolveIntent.setPackage(targetPackage);
        List<ResolveInfo> apps = act.getPackageManager().queryIntentActivities(resolveIntent, 0);

        // Uses only the first matching launcher activity. An installed package with no launcher
        // activity leads to the final return false.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(targetPackage, className);

            Bundle bundle = new Bundle();

            // Extras are keyed by string resources, so the receiving app must read them under the
            // same resource values. The first three values are strings and the fourth is a
            // boolean.
            bundle.putString(act.getResources().getString(StringRes.app_x1), gover);
            bundle.putString(act.getResources().getString(StringRes.app_x2), courseId);
            bundle.putString(act.getResources().getString(StringRes.app_x3), scheduleId);
            bundle.putBoolean(act.getResources().getString(StringRes.app_x4), room);
            intent.putExtras(bundle);

            intent.setComponent(cn);
            // NEW_TASK is needed because the target runs in another task. CLEAR_TOP removes
            // activities above an existing instance of the component in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 根据包名启动一个app
     *
     * @param context     Context
     * @param packageName String
     */
    public static boolean launchPackage(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launch intent. The
            // NullPointerException from addFlags then lands in the catch, and the method returns
            // false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
