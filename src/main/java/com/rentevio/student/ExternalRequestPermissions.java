/*
 * Asks for storage write access and then, on Android M and later, for the overlay permission,
 * finishing once the chain ends. onCreate starts the chain with requestAppPermissions, and the
 * runtime result moves on to requestOverlayPermission. The settings-screen result either finishes
 * the activity or relaunches it through restartActivity. onDestroy reads the restart flag to
 * decide between opening a fresh instance and calling
 * ImmersiveActivity.requestImmersivePermission. Either way it asks the remote-control service to
 * show its status light.
 */
package com.rentevio.student;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求权限用的代理界面
 */
public class ExternalRequestPermissions extends BaseActivity {

    private static final int REQUEST_CODE_PERMISSION = 999;
    private static final int REQUEST_CODE_OVERLAY_PERMISSION = 998;

    /**
     * Holds only permissions not yet granted and is emptied right after copying, so each request
     * asks for just the missing ones.
     */
    private final List<String> permissionList = new ArrayList<>(4);

    boolean restart;

    private void requestAppPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionList.size() > 0) {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            permissionList.clear();
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
        } else {
            requestOverlayPermission();
        }
    }

    private void requestOverlayPermission() {
        // Below M, or once overlays are allowed, nothing is left to ask and the chain ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
        } else {
            finish();
        }
    }

    /**
     * A denial finishes this instance and, through onDestroy, starts a new one. The user is
     * therefore asked again while the system still allows asking.
     */
    private void restartActivity() {
        finish();
        // finish only schedules destruction, so setting the flag afterwards still reaches
        // onDestroy.
        restart = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or an overlay permission that was granted, falls through to
        // finish.
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    restartActivity();
                    return;
                }
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestAppPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (restart) {
            startActivity(new Intent(this, ExternalRequestPermissions.class));
            restart = false;
        } else {
            ImmersiveActivity.requestImmersivePermission();
        }
        IRemoteControl remoteControl = Config.getRemoteControl();
        if (remoteControl != null) {
            remoteControl.showStatusLight();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // The first denied entry decides: its toast is shown and the method returns. The
            // overlay step runs only when every entry was granted.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    switch (permissions[i]) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            Toast.makeText(this, R.string.toast_write_permission_denied, Toast.LENGTH_SHORT).show();
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            Toast.makeText(this, R.string.toast_audio_permission_denied, Toast.LENGTH_SHORT).show();
                            break;
                        case Manifest.permission.CAMERA:
                            Toast.makeText(this, R.string.toast_camera_permission_denied, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    // If the system would no longer show the dialog, asking again cannot help, so
                    // the activity just finishes.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        restartActivity();
                    } else {
                        finish();
                    }
                    return;
                }
            }
            requestOverlayPermission();
        }
    }
}
