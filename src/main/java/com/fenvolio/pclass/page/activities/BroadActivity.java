/*
 * Hosts a whiteboard fragment for one pushed item and decides, on each room state update, whether
 * to keep it open, pass the update on, or close it. onCreate copies the launch extras into an
 * InitInfo and adds BroadFragment to the page, and onRoomStateChanged then branches on canBack, on
 * whether either mark tag is set, and on the room state number. When neither mark tag is set, a
 * background AnswerTimerThread measures answer time from two preferences, "answer_start_time" and
 * "answer_end_time", each stored as pushId*millis. formatTime shows the result as mm:ss. The timer
 * is stopped by clearing its volatile running flag, both on state changes and in onPause.
 */
package com.fenvolio.pclass.page.activities;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvivan.event.MessageEvent;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.page.courseware.BroadFragment;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.UserInfo;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.core.pen.PenSettingsPopup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroadActivity extends AppBaseActivity {
	BroadFragment boardFragment;
	TextView timeText;
	String pushId;
	String markTag;
	int state;
	/**
	 * True only when the activity was launched with state -1; in that case the fragment is given a
	 * back option, and any room state other than 2 closes the screen.
	 */
	private boolean canBack=false;
	/**
	 * A new thread replaces this one on a state-4 update, but only once the previous thread has
	 * stopped; stopping works by clearing its running flag.
	 */
	AnswerTimerThread timerThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_board);
		timeText = (TextView) findViewById(R.id.timeTxt);
		state = getIntent().getIntExtra("state", 0);
		String imgPath = getIntent().getStringExtra("path");
		pushId = getIntent().getStringExtra("pushId");
		markTag = getIntent().getStringExtra("markTag");
		String answerHtml = getIntent().getStringExtra("html");
		// A launch state of -1 is the only value that enables canBack.
		if(state==-1)
			canBack=true;

		FragmentManager fm = getFragmentManager();
		InitInfo init=new InitInfo();
		init.setBrImg(imgPath);
		init.setMarkTag(markTag);
		init.setHtml(answerHtml);
		// Saved output goes to a named subdirectory returned by StoragePaths, and cached files go
		// to the app cache path.
		init.setSavePath(StoragePaths.getSubDirPath(getApplicationContext(), "示例相册"));
		init.setCachePath(StoragePaths.getCachePath(getApplicationContext()));
		if(canBack){
			init.setCanBack(true);
		}
		boardFragment = BroadFragment.newInstance(
				init, state, pushId);
		// commitAllowingStateLoss lets the add go ahead even after the activity state has been
		// saved; the cost is that the transaction may not survive a restore.
		fm.beginTransaction()
				.add(R.id.lab_viewgroup, boardFragment, boardFragment.getClass().toString()).commitAllowingStateLoss();
	}

	@Override
	protected void onRoomStateChanged(PRoomInfo roomInfo, UserInfo userInfo) {
		super.onRoomStateChanged(roomInfo, userInfo);
		if(canBack){
			if (roomInfo.getState() != 2) {
				finish();
			}
		} else {
			// The timer branch applies only when both the launch mark tag and the room's mark tag
			// are empty.
			if (StringUtils.isEmpty(markTag) && StringUtils.isEmpty(roomInfo.getMarkTag())) {
				if (roomInfo.getState() == 4) {
					timeText.setVisibility(View.VISIBLE);
					// A timer that is still running is left alone, so repeated state-4 updates do
					// not start duplicate threads.
					if (timerThread == null || !timerThread.running) {
						timerThread = new AnswerTimerThread();
						timerThread.start();
					}
				}else if(roomInfo.getState() == 5){
					if(timerThread != null){
						timerThread.running = false;
					}
					// The stored value is split on a literal asterisk and used only if it has
					// exactly two parts and the first matches the pushId. Example: a start of
					// "p1*1000" and an end of "p1*66000" give 65000 ms, which is 65 s and shows as
					// 01:05.
					String answerEndTime = PrefsHelper.getString2(getApplicationContext(), "answer_end_time", "");
					String[] endTimes = answerEndTime.split("\\*");
					if(endTimes.length == 2 && endTimes[0].equals(roomInfo.getPushId())){
						String answerStartTime = PrefsHelper.getString2(getApplicationContext(), "answer_start_time", "");
						String[] startTimes = answerStartTime.split("\\*");
						if(startTimes.length == 2 && startTimes[0].equals(roomInfo.getPushId())){
							timeText.setVisibility(View.VISIBLE);
							timeText.setText(formatTime((Long.parseLong(endTimes[1]) - Long.parseLong(startTimes[1]))/1000));
						}
					}else {
						// No end time matches this push yet, so the current time is stored as its
						// end; later state-5 updates find it and show the fixed duration.
						PrefsHelper.putString(getApplicationContext(), "answer_end_time",
								roomInfo.getPushId() + "*" + (System.currentTimeMillis()));
					}
				}
				// After the timer handling, states 4, 5 and 7 keep the screen only for the same
				// pushId. Any other state, or a different push, turns eraser mode off and closes
				// the screen.
				if (roomInfo.getState() == 4
						|| roomInfo.getState() == 5
						|| roomInfo.getState() == 7) {
					if (pushId == null || !pushId.equals(roomInfo.getPushId())) {
						PenSettingsPopup.setEraserMode(false);
						finish();
					} else {
						boardFragment.onRoomUpdate(roomInfo, userInfo);
					}
				} else {
					PenSettingsPopup.setEraserMode(false);
					finish();
				}
			} else {
				// With a mark tag present, the timer text is hidden and the timer is stopped.
				timeText.setVisibility(View.GONE);
				if(timerThread != null){
					timerThread.running = false;
				}
				if (roomInfo.getState() == 3
						|| roomInfo.getState() == 5) {
					// A different mark tag closes the screen only when both tags are non-null; if
					// either one is null, only the pushId is compared.
					if (pushId == null || !pushId.equals(roomInfo.getPushId())
							|| (roomInfo.getMarkTag() != null && markTag != null && !markTag.equals(roomInfo.getMarkTag()))) {
						PenSettingsPopup.setEraserMode(false);
						finish();
					} else {
						boardFragment.onRoomUpdate(roomInfo, userInfo);
					}
				} else {
					PenSettingsPopup.setEraserMode(false);
					finish();
				}
			}
		}
	}


	/**
	 * The empty override means the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Hands the url back to the caller as RESULT_OK with an "url" extra, then closes the screen.
	 */
	public void finishWithUrl(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the timer when the screen leaves the foreground; only a later state-4 update
		// starts a new one.
		if(timerThread != null){
			timerThread.running = false;
		}
	}
	
	/**
	 * Returns null until the fragment has been created.
	 */
	public String resolveAnswer(String pkg){
		return (boardFragment != null) ? boardFragment.getWbPath(pkg) : null;
	}

	/**
	 * Loops until stopped. If an end time matches the pushId, it shows the final duration once and
	 * stops itself. Otherwise it updates the elapsed time from the stored start about every 500
	 * ms, first storing a start time if none matches the pushId.
	 */
	class AnswerTimerThread extends Thread{
		/**
		 * volatile so that writes made on the main thread are seen by the loop.
		 */
		volatile boolean running = true;

		@Override
		public void run() {
			while (running) {
				String answerEndTime = PrefsHelper.getString2(getApplicationContext(), "answer_end_time", "");
				String[] endTimes = answerEndTime.split("\\*");
				if(endTimes.length == 2 && endTimes[0].equals(pushId)){
					String answerStartTime = PrefsHelper.getString2(getApplicationContext(), "answer_start_time", "");
					String[] startTimes = answerStartTime.split("\\*");
					if(startTimes.length == 2 && startTimes[0].equals(pushId)){
						final String time = formatTime((Long.parseLong(endTimes[1]) - Long.parseLong(startTimes[1]))/1000);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								timeText.setVisibility(View.VISIBLE);
								timeText.setText(time);
							}
						});
					}
					// The final duration has been posted, so the loop ends after this pass.
					running = false;
				}else {
					String answerStartTime = PrefsHelper.getString2(getApplicationContext(), "answer_start_time", "");
					String[] startTimes = answerStartTime.split("\\*");
					if(startTimes.length == 2 && startTimes[0].equals(pushId)){
						long time = (System.currentTimeMillis() - Long.parseLong(startTimes[1]))/1000;
						final String timeStr = formatTime(time);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								timeText.setText(timeStr);
							}
						});
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else {
						// On the first pass for this push, the start time is stored, so the next
						// pass 500 ms later can work out elapsed seconds.
						PrefsHelper.putString(getApplicationContext(), "answer_start_time",
								pushId + "*" + (System.currentTimeMillis()));
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Takes a count of seconds. An hour or more shows 60:00, less than one second (including
	 * negative values) shows 00:00, and anything else shows zero-padded mm:ss; for example, 125
	 * becomes 2 minutes and 5 seconds, shown as 02:05.
	 */
	private String formatTime(long time){
		if((int)(time / 3600) > 0){
			return "60:00";
		}else {
			int minute = (int) (time % 3600/ 60);
			int second = (int) (time % 3600% 60);
			return time < 1 ? "00:00"
					: ((minute > 9 ? minute : "0" + minute) + ":" + (second > 9 ? second : "0"
					+ second));
		}
	}

	/**
	 * ThreadMode.MAIN delivers the event on the main thread; the message is passed to the fragment
	 * only once the fragment exists.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(MessageEvent event){
		if(boardFragment != null){
			boardFragment.showWbImage(event.message);
		}
	}
}
