/*
 * Root activity that handles activity-stack tracking, the timing of the EventBus hooks, forced
 * landscape orientation, usage reporting and the runtime permission flow. onCreate pushes the
 * activity onto ActivityStack unless skipPermissionCheck is true, then calls registerBus;
 * onDestroy pops it and calls unregisterBus. Each onStart asks PermissionHelper for the default
 * permissions, and when none is missing, checkPermissionGroup(1) opens the overlay settings if
 * drawing over other apps is not allowed. Permission results pass through
 * onRequestPermissionsResult into handlePermissionResult, which advances the group, requests group
 * 1 again, or calls onPermissionDenied.
 */
package com.fenvolio.pclass.page.superpage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.obvivan.tools.activity.ActivityStack;
import com.obvivan.tools.permission.PermissionHelper;
import com.stats.agent.StatsAgent;

import java.util.ArrayList;

/**
 * activity超基类, bus 及 权限行为
 */
public class SuperBaseActivity extends AppCompatActivity {
    /**
     * 这个属性需要在oncreate之前的方法手动设置
     */
    protected boolean skipPermissionCheck = false;

    /**
     * The push depends on skipPermissionCheck already being set before this call; registerBus runs
     * after super.onCreate, so subclass overrides run on a created activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!skipPermissionCheck) {
            ActivityStack.push(this);
        }
        registerBus();
    }

    /**
     * Unregisters before super.onDestroy, so no bus event reaches the activity after teardown
     * finishes.
     */
    @Override
    protected void onDestroy() {
        ActivityStack.pop(this);
        unregisterBus();
        super.onDestroy();
    }

    protected void registerBus() {
    }

    protected void unregisterBus() {
    }

    @Override
    public void onResume() {
        // Forces landscape on every resume; the check avoids calling setRequestedOrientation again
        // when landscape is already requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();

        StatsAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        StatsAgent.onPause(this);
    }

    /**
     * @return 当前 activity
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the default permission request on every start; an empty result means nothing is
        // missing, and the flow moves on to group 1, the overlay check.
        String[] permissions = PermissionHelper.requestDefault(getActivity());
        if (permissions.length == 0) { // 所有权限都已同意。
            checkPermissionGroup(1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        PermissionHelper.dismissDialog();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request 101, a granted first result ends here; otherwise the unknown-app-sources
            // settings screen opens with REQUEST_INSTALL_PACKAGES.
            case 101:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), REQUEST_INSTALL_PACKAGES);
                break;
            default: {
                // 处理业务自定义的权限返回
                ArrayList<String> denyPermissions = new ArrayList<>();
                // Collects denied permissions by matching indexes of grantResults and permissions;
                // an empty list is treated as all granted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denyPermissions.add(permissions[i]);
                    }
                }
                handlePermissionResult(requestCode, denyPermissions.toArray(new String[denyPermissions.size()]));
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OVERLAY:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getApplicationContext())) {
                }
                break;
        }
    }

    /**
     * Denials for request code 1 are requested again through PermissionHelper; other codes go to
     * the onPermissionDenied hook.
     */
    private void handlePermissionResult(int requestCode, String[] denyArray) {
        if (denyArray.length == 0) { // 所有权限都已同意。
            checkPermissionGroup(requestCode);
        } else {
            if (requestCode == 1) { // 权限中的Default默认"显示在其它应用上面"是不能通过弹框来申请的。
                PermissionHelper.requestPermissions(getActivity(), denyArray, 1, true);
            } else { // 用户关闭了权限给出提示。
                onPermissionDenied(requestCode, denyArray);
            }
        }
    }

    public static final int REQUEST_OVERLAY = 103;
    private static final int REQUEST_INSTALL_PACKAGES = 10012;

    /**
     * Only group 1 has a follow-up step, the overlay check; other groups do nothing here.
     */
    protected void checkPermissionGroup(int permissionGroup) {
        if (permissionGroup == 1) {
            requestOverlayPermission();
        }
    }

    protected void onPermissionDenied(int permissionCode, String[] permissions) {
    }

    /**
     * Below API 23 canDrawOverlay always returns true, so no settings screen is opened there.
     */
    protected void requestOverlayPermission(){
        if(!canDrawOverlay(getApplicationContext())){
            startOverlaySettings();
        }
    }

    private void startOverlaySettings(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On the BZT-W09 model the general overlay settings screen opens without package data
            // and without a result; other models open this app's own page and report back with
            // REQUEST_OVERLAY.
            if (android.os.Build.MODEL.equals("BZT-W09")) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean canDrawOverlay(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext());
    }
}
