/*
 * Fragment version of the runtime permission flow. Granted permissions are filtered out using the
 * host activity as context. Any remaining ones pass through requestWithRationale, which calls
 * Fragment.requestPermissions, so results arrive in the fragment's onRequestPermissionsResult.
 * requestAudio and requestCamera pair one permission with its own handler and return true only if
 * it was already granted. goToAppSettings is shared with the settings popup listeners.
 */
package com.obvivan.tools.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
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

public class FragmentPermissionUtils {

    /**
     * Shared by both fragment rationale handlers, so a newer dialog replaces the reference to an
     * older one whichever permission it is for.
     */
    static Dialog rationaleDialog;

    @TargetApi(Build.VERSION_CODES.M)
    private static String[] requestPermissions(Fragment fragment,
                                               String[] permissions,
                                               int requestCode,
                                               PermissionCallback callback,
                                               boolean promptIfBlocked) {
        // The host activity supplies the context for the grant check, so the fragment needs to be
        // attached.
        permissions = filterDenied(fragment.getActivity(), permissions);
        // An empty result means every permission was granted and nothing further happens; callers
        // read this as success.
        if (permissions.length == 0) {
            return permissions;
        }
        requestWithRationale(fragment, permissions, requestCode, callback, promptIfBlocked);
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
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The package: URI with this app's own package name points the settings screen at this
        // app's details page.
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);

        // A missing settings screen is logged and shown as a toast rather than thrown.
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
     * @param context the context used to check this permission.
     * @param permission the permission to check.
     * @return true when the permission is granted.
     */
    private static boolean isGranted(Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The rationale is checked on the host activity, but the request is made on the fragment so
     * the result goes back to the fragment.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestWithRationale(Fragment fragment, String[] permissions, int requestCode,
                                             PermissionCallback callback, boolean promptIfBlocked) {
        if (callback != null) {
            // The first permission that gets a veto or a rationale ends the method, and the
            // callback always receives the whole array, not only that permission.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permission)) {
                    if (callback.shouldSkipRequest(permissions)) {
                        return;
                    }
                } else if (promptIfBlocked) {
                    callback.showRationale(permissions);
                    return;
                }
            }
        }
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * promptIfBlocked is false, so FragmentMicRationaleHandler's dialog is not shown here, and a
     * missing audio permission is always requested.
     */
    public static boolean requestAudio(Fragment fragment, int requestCode) {
        String[] denied = requestPermissions(fragment, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode, new FragmentMicRationaleHandler(fragment), false);
        return denied.length == 0;
    }

    public static boolean requestCamera(Fragment fragment, int requestCode) {
        String[] denied = requestPermissions(fragment, new String[]{Manifest.permission.CAMERA}, requestCode, new FragmentCameraRationaleHandler(fragment), false);
        return denied.length == 0;
    }

}
