package com.obvivan.tools.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.obvivan.tools.C2HW_Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission helpers that the classroom program calls before using the camera or storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = C2HW_Application.class)
public class PermissionsTest {

    @Test
    public void cameraRequestGoesOutOnlyWhenNotYetGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ActivityPermissionUtils.requestCamera(activity, 2002));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2002, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(granted).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(ActivityPermissionUtils.requestCamera(granted, 2002));
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void requiredPermissionsAreAskedForAtStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String[] denied = PermissionUtil.checkRequiredPermissions(activity);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(denied, request.requestedPermissions);
    }

    @Test
    public void aPermissionRefusedForGoodLeadsToTheAppSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionUtil.checkPermissions(activity, write, 1, true);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }

    @Test
    public void aPermissionRefusedOnceIsExplainedBeforeAnyRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        PermissionUtil.checkPermissions(activity, write, 1, true);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.obvivan.tools.StringRes.go_open),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void theStoragePermissionIsNamedAsStorage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("Storage", activity.getString(
                PermissionHelper.INSTANCE.getNameRes(Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }
}
