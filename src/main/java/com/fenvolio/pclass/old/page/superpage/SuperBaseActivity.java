package com.fenvolio.pclass.old.page.superpage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import app.analytics.page.PageTracker;
import com.obvivan.tools.permission.PermissionHelper;
import com.obvivan.tools.permission.PermissionUtil;
import com.obvivan.tools.base.util.activity.ActivityStack;
import com.fenvolio.pclass.config.RequestCodes;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 和权限绑定的BaseActivity
 */
public class SuperBaseActivity extends AppCompatActivity {

	/**
	 * When true, onCreate skips ActivityStack.push. It must be set before super.onCreate, and
	 * onDestroy still calls remove.
	 */
	protected boolean skipInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!skipInit) {
			ActivityStack.push(this);
		}

		registerEventBus();


	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A grant for request 101 does nothing. A denial or an empty result opens the
		// unknown-app-sources settings with request code 10012.
		if (requestCode == 101
			&& grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

		} else if (requestCode == 101) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
			startActivityForResult(intent, 10012);
		} else {
			// permissions and grantResults are parallel arrays, and only the denied names are
			// collected.
			List<String> permissionDeniedList = new ArrayList<String>();
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					permissionDeniedList.add(permissions[i]);
				}
			}
			handlePermissionResult(
					requestCode,
					permissionDeniedList.toArray(new String[permissionDeniedList.size()])
			);
		}
	}

	private void handlePermissionResult(int requestCode, String[] permissionDeniedList) {
		if (permissionDeniedList.length == 0) {
			onPermissionGranted(requestCode);
		} else {
			// For request 1, the denied permissions are requested again and onPermissionDenied is
			// not called.
			if (requestCode == 1) {
				PermissionUtil.checkPermissions(this.getActivity(), permissionDeniedList,
						requestCode, true);
				return;
			}
			onPermissionDenied(
					requestCode,
					permissionDeniedList
			);
		}
	}

	protected void onPermissionGranted(int requestCode) {
		switch (requestCode) {
			case 1:
				requestOverlayPermission();
				break;
		}
	}

	/**
	 * Acts only for a valid user type, and only while overlay permission is missing.
	 */
	protected void requestOverlayPermission() {
		if (LoginPrefs.isValidUserType(getActivity())
				&& !PermissionHelper.INSTANCE.canDrawOverlays(getActivity())) {
			PermissionHelper.INSTANCE.requestOverlayPermission(getActivity(), RequestCodes.INSTANCE.getOverlayRequestCode());
		}
	}

	protected void onPermissionDenied(
			int requestCode,
			String[] permissionDeniedList
		) {
		
	}

	protected void registerEventBus() {
	}

	protected void unregisterEventBus() {
	}
	
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		// Landscape is set before super.onResume, and only when it differs, so no repeat request
		// is made.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
			);
		}
		super.onResume();
		PageTracker.onPageResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 102) {
		} else if (requestCode == 103) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				Settings.canDrawOverlays(getApplicationContext());
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PermissionUtil.dismissDialog();
	}

	@Override
	protected void onStart() {
		super.onStart();
		String[] requiredPermissions = PermissionUtil.checkRequiredPermissions(
				getActivity()
		);
		if (requiredPermissions.length == 0) {
			// Runs on every start once all required permissions are held. The overlay request can
			// therefore come back on each start while it is still refused.
			onPermissionGranted(1);
		}
	}

	@Override
	protected void onDestroy() {
		// The activity is removed from ActivityStack and unsubscribed before super.onDestroy.
		ActivityStack.remove(this);

		unregisterEventBus();
		super.onDestroy();
	}

}
