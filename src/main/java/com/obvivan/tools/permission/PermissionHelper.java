/*
 * Singleton of permission helpers. Static maps give display-name and description string resources
 * for phone state and external storage, with fallback resources for any other permission. The
 * instance methods wrap ActivityCompat checks and requests and open the app settings page. They
 * also handle the overlay permission, which is checked with Settings.canDrawOverlays and granted
 * on a system screen from API 23.
 */
package com.obvivan.tools.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.obvivan.tools.StringRes;
import com.obvivan.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PermissionHelper {
    /**
     * Created eagerly, and the private constructor prevents other instances.
     */
    public static final PermissionHelper INSTANCE = new PermissionHelper();

    private static final HashMap<String, Integer> nameResIds = new HashMap<>();
    private static final HashMap<String, Integer> infoResIds = new HashMap<>();

    private PermissionHelper() {
    }

    static {
        nameResIds.put(Manifest.permission.READ_PHONE_STATE, StringRes.auth_name_phone);
        infoResIds.put(Manifest.permission.READ_PHONE_STATE, StringRes.auth_info_phone);
        nameResIds.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, StringRes.auth_name_write);
        infoResIds.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, StringRes.auth_info_write);
    }

    /**
     * containsKey guards the unboxing: get on a missing key returns null, which would throw when
     * unboxed to int, so unknown permissions get the fallback resource instead.
     */
    public final int getInfoRes(@NotNull String permission) {
        return this.infoResIds.containsKey(permission) ? this.infoResIds.get(permission) : StringRes.auth_info_null;
    }

    public final int getNameRes(@NotNull String permission) {
        return this.nameResIds.containsKey(permission) ? this.nameResIds.get(permission) : StringRes.auth_name_null;
    }

    @NotNull
    public final List<String> filterDenied(@NotNull Context context, @NotNull String... permissions) {
        List<String> notGrantedPermissions = new ArrayList<>();
        int count = permissions.length;

        for(int index = 0; index < count; ++index) {
            String permission = permissions[index];
            // Any result but PERMISSION_GRANTED counts as not granted. Input order and duplicates
            // are kept, and empty input gives an empty list.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permission);
            }
        }

        return notGrantedPermissions;
    }

    /**
     * ActivityCompat handles the platform version itself, and the result reaches the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public final void requestPermissions(@NotNull Activity activity, @NotNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * False covers both "never asked" and "denied permanently", so the result alone cannot tell
     * those cases apart.
     */
    public final boolean shouldShowRationale(@NotNull Activity activity, @NotNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public final void goToAppSettings(@NotNull Activity activity) {
        // Unlike the utils classes there is no null check here, because activity is declared
        // NotNull.
        if (activity.isFinishing()) {
            return;
        }

        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);

        // A missing settings screen is shown only as a toast, without logging.
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            ToastUtil.showLong(activity, StringRes.go_open_error);
        }
    }

    /**
     * Below API 23 drawing overlays needs no runtime grant, so the answer is always true.
     */
    public final boolean canDrawOverlays(@NotNull Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : true;
    }

    public final void requestOverlayPermission(@NotNull Activity activity, int requestCode) {
        // Below API 23 the request does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For this one model the overlay screen opens without the package URI and without a
            // result request, so no onActivityResult with requestCode follows. Every other model
            // opens this app's own entry and reports back.
            if ("BZT-W09".equals(Build.MODEL)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

}
