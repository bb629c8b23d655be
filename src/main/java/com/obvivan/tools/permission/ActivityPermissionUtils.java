/*
 * Runs the runtime permission flow for an Activity. requestPermissions drops already granted
 * permissions. Any that remain go to requestWithRationale, which may defer to a PermissionCallback
 * before calling Activity.requestPermissions, so the result reaches the activity's
 * onRequestPermissionsResult. requestCamera returns true only when the camera was already granted.
 * goToAppSettings is also used by ActivityGoSettingsListener, and rationale handlers store their
 * dialog in the static field.
 */
package com.obvivan.tools.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.obvivan.tools.StringRes;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission process
 *
 */
public class ActivityPermissionUtils {

    /**
     * Set by ActivityRationaleHandler; each new rationale dialog replaces the reference to the
     * previous one.
     */
    static Dialog rationaleDialog;

    /**
     * Returns the permissions still missing, so an empty array means nothing was requested and no
     * dialog appeared.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static String[] requestPermissions(Activity activity,
                                               String[] permissions,
                                               int requestCode,
                                               PermissionCallback callback,
                                               boolean promptIfBlocked) {
        permissions = filterDenied(activity, permissions);
        if (permissions.length == 0) {
            return permissions;
        }
        requestWithRationale(activity, permissions, requestCode, callback, promptIfBlocked);
        return permissions;
    }

    private static String[] filterDenied(Context context, String[] permissions) {
        List<String> notGrantedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                notGrantedPermissions.add(permission);
            }
        }
        return notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]);
    }

    static void goToAppSettings(Activity activity) {
        // Nothing is launched for a null activity or one that is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);

        // If no activity handles the settings intent, the error is logged and a toast is shown
        // instead of the exception escaping.
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            Logger.logError("goToAuthSetting- " + ex.toString());
            ToastUtil.showLong(activity, StringRes.go_open_error);
        }
    }

    /**
     * Checks if a {@link Context} has a particular permission.
     *
     * @param context    the context used to check this permission.
     * @param permission the permission to check.
     * @return true when the permission is granted.
     */
    private static boolean isGranted(Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * For each permission there are two cases. If the system asks for a rationale, the callback
     * can veto the whole request through shouldSkipRequest. Otherwise, when promptIfBlocked is
     * set, the callback's own rationale replaces the request. The system also answers false before
     * the first request, not just after a permanent denial. With promptIfBlocked false and no
     * veto, as in requestCamera, the request is always made.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestWithRationale(Activity activity, String[] permissions, int requestCode,
                                             PermissionCallback callback, boolean promptIfBlocked) {
        if (callback != null) {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (callback.shouldSkipRequest(permissions)) {
                        return;
                    }
                } else if (promptIfBlocked) {
                    callback.showRationale(permissions);
                    return;
                }
            }
        }
        // Activity.requestPermissions exists from API 23 (M), matching the TargetApi annotation;
        // requestCode comes back with the result.
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Because promptIfBlocked is false, the settings dialog from ActivityRationaleHandler is not
     * shown on this path.
     */
    public static boolean requestCamera(Activity activity, int requestCode) {
        String[] denied = requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode, new ActivityRationaleHandler(activity), false);
        return denied.length == 0;
    }
}
