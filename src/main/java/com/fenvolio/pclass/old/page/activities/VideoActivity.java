/*
 * Plays one courseware item in a VideoFragment built from the CoursewareBean in the intent.
 * onCreate derives a course key, attaches progress and player listeners that depend on local mode
 * and login state, and adds the fragment. Room-state changes outside local mode close the screen,
 * showing the mask pauses playback, volume keys go to the player, pausing the activity finishes
 * it, and destruction may send a state notification.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.player.VideoFragment;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;

public class VideoActivity extends AppBaseActivity {

	VideoFragment videoFragment;

	/**
	 * Returns the cached fragment or looks it up by its class-name tag.
	 */
	private VideoFragment getVideoFragment() {
		if (videoFragment == null) {
			videoFragment = (VideoFragment) getFragmentManager().findFragmentByTag(VideoFragment.class.toString());
		}
		return videoFragment;
	}

	@Override
	protected void onRoomStateChanged(PRoomInfo roomInfo, UserInfo userInfo) {
		super.onRoomStateChanged(roomInfo, userInfo);
		// Outside local mode, any room state other than 0 closes the video.
		if (!isLocalMode() && roomInfo.getState() != 0) {
			finish();
		}
	}

	@Override
	protected void setMaskVisible(boolean visible) {
		super.setMaskVisible(visible);
		try {
			if (videoFragment != null) {
				if (visible) {
					if (!videoFragment.paused)
					videoFragment.togglePlayPause();
				}
			}
		} catch (Exception e) {
			Logger.logError(VideoActivity.class + "- " + e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		CoursewareBean coursewareBean;
		try {
			// If the extra cannot be cast, the error is logged and the screen stays with its
			// layout but no player.
			coursewareBean = (CoursewareBean) getIntent().getSerializableExtra("courseware");
		} catch (Exception e) {
			Logger.logError("getCoursewareBean e = " + e.toString());
			return;
		}
		if (coursewareBean != null && LoginPrefs.isSynced(getApplicationContext())) {
			RedisTasks.startMateLoad(getApplicationContext(), coursewareBean.getCoursewareId());
		}
		if (coursewareBean == null) {
			Logger.logError("getCoursewareBean null");
			return;
		}
		coursewareImg = coursewareBean.getCoursewareImg();
		coursewareType = coursewareBean.getCoursewareType();
		// Course id and courseware id joined by an asterisk, so ids c1 and w2 give "c1*w2"; the
		// same string is the first argument to the fragment.
		courseKey = coursewareBean.getCourseBean().getCourseId() + "*" + coursewareBean.getCoursewareId();
		Logger.logTest("isVideo type:" + coursewareBean.getCoursewareType() + " " + coursewareBean.getCoursewareUrl(getApplicationContext()));

		FragmentManager manager = getFragmentManager();

		videoFragment = VideoFragment.newInstance(coursewareBean.getCourseBean().getCourseId() + "*" + coursewareBean.getCoursewareId(),
                coursewareBean.getCoursewareName(), coursewareBean.getCoursewareImg(),
                coursewareBean.getCoursewareUrl(getApplicationContext()), coursewareBean.getCoursewareType() == 4,
				(isLocalMode() && LoginPrefs.getLoginState(getApplicationContext()) == 2 ? new
						VideoProgressCallback(this, getResources().getString(R.string.playing),
							getResources().getString(R.string.exit_video_toast), coursewareBean) : null));

		// When the condition below holds, setCallback is called again afterwards, so
		// VideoActivityListener is the last callback set.
		videoFragment.setCallback(new VideoProgressListener(this, coursewareBean));
		if (LoginPrefs.getLoginState(getApplicationContext()) == 2 && isLocalMode()) {

			videoFragment.setPlayerListener(new CoursewareActionListener(this, coursewareBean));
			videoFragment.setCallback(new VideoActivityListener(this));
		}

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.content_layout, videoFragment, videoFragment.getClass().toString()).commitAllowingStateLoss();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The state notification is sent only when LoginPrefs reports a synced session.
		if (LoginPrefs.isSynced(getApplicationContext()))
			RedisTasks.startStateNotify(getApplicationContext(), 53);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both volume keys return true even when no fragment is found, which consumes the event so
		// the activity's default key handling does not run.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (getVideoFragment() != null) {
					getVideoFragment().volumeDown();
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (getVideoFragment() != null) {
					getVideoFragment().volumeUp();
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	String coursewareImg;
	int coursewareType;
	String courseKey;

	/**
	 * Leaving the foreground ends the activity, so the video never resumes on return.
	 */
	@Override
	public void onPause() {
		super.onPause();
		finish();
	}

	public String getCourseKey() {
		return courseKey;
	}

	public String getCoursewareImg() {
		return coursewareImg;
	}

	public int getCoursewareType() {
		return coursewareType;
	}

}
