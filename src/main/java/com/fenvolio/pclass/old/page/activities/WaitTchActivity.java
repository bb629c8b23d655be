/*
 * Waiting screen shown before a class starts. onCreate stores login state 1, shows network
 * details, starts the Redis connection and service, and reads the user's class list. onResume
 * begins polling through pollStatus, which animates a dot indicator and asks RedisRoomSender to
 * find a room for those classes, with the answer going to WaitTchCallback. entryRoom then requests
 * to join the room and reports to ClassroomRequestCallback.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.util.DeviceControl;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.page.superpage.SuperBaseActivity;
import com.fenvolio.pclass.old.redis.RedisService;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.network.NetworkUtils;

public class WaitTchActivity extends SuperBaseActivity {
	View cancelView;
	TextView dotsText;
	TextView pclassText;
	/**
	 * Class ids split on commas, so a stored value of "a,b" gives two entries.
	 */
	String[] userClasses;


	/**
	 * When true, entryRoom ignores join attempts.
	 */
	boolean loadingDisabled = false;
	boolean resumed = true;
	/**
	 * Set by pollStatus and read by onResume, which only starts a poll while it is false.
	 */
	boolean polling = false;
	int dotsTick = 0;

	/**
	 * The counter wraps to 0 when it reaches 1000, and since 1000 is a multiple of 4 the dot cycle
	 * keeps its rhythm: tick 999 shows "...", then 0 shows nothing. For example, tick 5 gives 5 %
	 * 4 = 1 and one dot.
	 */
	final void pollStatus() {
		dotsTick++;
		if (dotsTick>=1000){
			dotsTick = 0;
		}
		switch (dotsTick%4){
			case 0:
				dotsText.setText("");
				break;
			case 1:
				dotsText.setText(".");
				break;
			case 2:
				dotsText.setText("..");
				break;
			case 3:
				dotsText.setText("...");
				break;
		}

		polling = true;
		RedisRoomSender.INSTANCE.findPcroomIdByClass(getApplicationContext(), userClasses, new WaitTchCallback(this));
	}

	@Override
	public void onBackPressed() {
		// Back hands control to a launcher app and finishes this screen only if none could be
		// launched.
		if (!AppLauncher.launchAnyLauncher(getApplicationContext())){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_tch);
		if (DeviceControl.isVendorDevice(getApplicationContext())) {
			DeviceControl.setStatusbarEnabled(getApplicationContext(), true);
			DeviceControl.setHomeBackKeys(getApplicationContext(), true);
		}
		LoginPrefs.saveLoginState(getApplicationContext(), 1);
		String apnName = NetworkUtils.INSTANCE.getApnName(getApplicationContext());
		final TextView currentWifiText = (TextView) findViewById(R.id.current_wifi);
		final TextView uploadIpText = (TextView) findViewById(R.id.upload_ip);


		if (TextUtils.isEmpty(apnName)) {
			currentWifiText.setText(getString(R.string.not_found_wifi));
			uploadIpText.setText(getString(R.string.not_found_wifi));
		} else {
			currentWifiText.setText(apnName);
			uploadIpText.setText(NetworkUtils.INSTANCE.getLocalIpAddress(getApplicationContext()));
		}

		dotsText = (TextView) findViewById(R.id.app_version);
		pclassText = (TextView) findViewById(R.id.student_classname);

		pclassText.setText(LoginPrefs.getUserName(getApplicationContext()));

		RedisRoomSender.INSTANCE.initRedis(getApplicationContext());
		startService(new Intent(getActivity().getApplicationContext(), RedisService.class));

		String classes = SpUtil.getString2(getApplicationContext(), "user_classes", "");
        userClasses = classes.split(",");

		cancelView = findViewById(R.id.log_out);
		cancelView.setOnClickListener(new WaitTchClickListener(this));
		// When a launcher is installed the log-out view is hidden but keeps its layout space.
		if (AppLauncher.isAnyLauncherInstalled(getApplicationContext())){
			cancelView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		if (!polling){
			pollStatus();
		}
	}

	void entryRoom(String pclassId, PclassInfo pclassInfo) {
		// Join requests are dropped while the activity is gone or finishing, or when loading is
		// disabled.
		if (this.getActivity() == null || this.getActivity().isFinishing() || loadingDisabled) {
			return;
		}

		// The cancel view is disabled before the request so a log-out cannot start while the join
		// is pending.
		cancelView.setEnabled(false);
		ClassroomRequests.requestJoinClassroom(getApplicationContext(), pclassInfo.getPclassId(), pclassInfo.getTchId(),
				new ClassroomRequestCallback(this, pclassInfo, pclassId));
	}
}
