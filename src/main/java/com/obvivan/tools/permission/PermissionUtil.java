/*
 * Checks which runtime permissions an activity still lacks and, for each call, chooses between
 * asking the system, showing a dialog through a PermissionCallback, or leaving the outcome to that
 * callback. checkPermissions filters out granted entries and passes the rest to
 * requestPermissions. With requestCode 1, showRationale set and no callback, it supplies a
 * PermissionDialogHelper. That helper assigns the static dialog field, which dismissDialog closes.
 * The three static arrays are parallel: index i of permissions matches index i of the name and
 * info resource ids.
 */
package com.obvivan.tools.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obvivan.tools.StringRes;
import com.obvivan.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    static Dialog dialog;
    static String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    static int[] permissionNameIds = {
            StringRes.auth_name_phone,
            StringRes.auth_name_write,
    };
    static int[] permissionInfoIds = {
            StringRes.auth_info_phone,
            StringRes.auth_info_write,
    };

    /**
     * Does nothing when no dialog has been assigned or when it is already hidden.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public static String[] checkRequiredPermissions(Activity activity) {
        // Passes requestCode 1 but showRationale false, so no dialog helper is created and any
        // missing permission goes straight to the system request.
        return checkPermissions(activity, permissions, 1, false);
    }

    static void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback, boolean showRationale) {
        if (callback != null) {
            // Walks the permissions in order. For a permission where the platform wants a
            // rationale, the callback can cancel the request by returning true. For one where it
            // does not, and showRationale is set, the callback's rationale replaces the request.
            // If the loop finishes, the system dialog opens for all permissions at once.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (callback.shouldSkipRequest(permissions))
                        return;
                } else if (showRationale) {
                    callback.showRationale(permissions);
                    return;
                }
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static String[] checkPermissions(final Activity activity, String[] permissions, final int requestCode,
                                            PermissionCallback callback, boolean showRationale) {
        if (showRationale && callback == null && 1 == requestCode) {
            callback = new PermissionDialogHelper(activity, requestCode);
        }
        String[] deniedPermissions = filterUngranted(activity, permissions);
        // Returns the empty array when everything is granted, so callers can test for length 0 to
        // detect success.
        if (deniedPermissions.length == 0) {
            return deniedPermissions;
        }
        requestPermissions(activity, deniedPermissions, requestCode, callback, showRationale);
        return deniedPermissions;
    }

    private static String[] filterUngranted(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    static void openAppSettings(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Opens this app's details page in system settings, and a failed launch turns into a long
        // toast instead of a crash.
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showLong(activity, StringRes.go_open_error);
        }
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String[] checkPermissions(Activity activity, String[] permissions, int requestCode, boolean showRationale) {
        return checkPermissions(activity, permissions, requestCode, null, showRationale);
    }
}
