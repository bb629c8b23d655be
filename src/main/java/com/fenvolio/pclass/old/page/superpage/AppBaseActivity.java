package com.fenvolio.pclass.old.page.superpage;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;

import com.obvivan.tools.popup.TopPopup;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.activity.ActivityStack;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.answer.RaceWaitFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;
import com.fenvolio.pclass.old.redis.newbeans.ConnectEvent;
import com.fenvolio.pclass.old.redis.newbeans.NetStateEvent;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.old.redis.newbeans.StateEvent;
import com.fenvolio.pclass.old.redis.newbeans.StuOrderEvent;
import com.fenvolio.pclass.old.redis.newbeans.TchOrderEvent;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.popup.PhotoPopup;
import com.fenvolio.pclass.popup.ScorePopup;
import com.fenvolio.pclass.popup.ShakeHintPopup;
import com.fenvolio.pclass.popup.VibratePopup;
import com.fenvolio.pclass.popup.VoteOptionsPopup;
import com.fenvolio.pclass.util.LoginPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for classroom pages. It reacts to room-state, connection and order events that EventBus
 * delivers on the main thread, and it keeps the screen awake while the page is in front.
 */
public class AppBaseActivity extends SuperBaseActivity {

	/** 时间广播 */
	private final BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);

	/**
	 * 0 means not yet resolved, 1 means a valid user type (local mode) and 2 means any other type.
	 * isLocalMode() fills it on first use and keeps it for the life of this instance.
	 */
	private int modeState;
	public boolean onResumed;
	
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;

	PhotoPopup raceTask = null;
	long lastRaceTime = 0;
	String currentRaceId = null;

	VoteOptionsPopup voteTask = null;
	String voteId = null;
	TopPopup connectDialog;
	TopPopup stateDialog;
	TopPopup networkDialog;

	VibratePopup sessionTask = null;
	int roomState = 0;

    View maskView;
	/**
	 * Shared by all instances. adjustActiveCount never lets it go below zero, so a decrement at 0
	 * leaves it at 0.
	 */
	public static int activeCount = 0;

	public static void adjustActiveCount(boolean increment) {
		if (increment) {
			activeCount++;
		} else {
			activeCount--;
		}
		if (activeCount < 0) {
			activeCount = 0;
		}
	}
	
	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Created once per instance. onResume acquires it and onStop releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        // maskView is first looked up in onResume, so setMaskVisible returns early here while
        // maskView is still null.
        if (!isLocalMode()) {
			setMaskVisible(RoomStateHolder.accessor.getInstance().isRoomLocked());
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onResumed = true;

		// The lock is not reference counted, so one release in onStop frees it however many
		// resumes acquired it.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();

		// A nonzero flag is reset to 0 before the popup shows, so each setting of the flag gives
		// one reminder.
		if (SpUtil.getInt(getApplicationContext(), "classroom_cache_state_remind", 0) != 0) {
			SpUtil.putInt(getApplicationContext(), "classroom_cache_state_remind", 0);
			showCacheRemind();
		}

		if (maskView == null) {
			maskView = findViewById(R.id.mask_view1);
		}
		if (!isLocalMode()) {
			setMaskVisible(RoomStateHolder.accessor.getInstance().isRoomLocked());
		}

		// 注册每分钟的时间广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		// Registered on every resume and unregistered in onPause. The two calls must stay paired,
		// or unregisterReceiver throws IllegalArgumentException.
		registerReceiver(timeTickReceiver, intentFilter);
	}

	/**
	 * After the first call the result is cached in modeState. Later changes in LoginPrefs are not
	 * seen by this instance.
	 */
	protected boolean isLocalMode() {
		if (modeState == 0) {
			if (LoginPrefs.isValidUserType(getApplicationContext())) {
				modeState = 1;
			} else {
				modeState = 2;
			}
		}
		return modeState == 1;
	}

	void startSession() {
		// Any showing session popup is dismissed first, so at most one is on screen.
		stopSession();
		VibratePopup task = new VibratePopup(getApplicationContext());
		task.show(getActivity());
		sessionTask = task;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		int type = intent.getIntExtra("type", 0);
		// Both tasks run 1000 ms later and hold this activity, so they run whether or not it is
		// still resumed.
		if (type == 7) {
			Handler handler = new Handler();
			handler.postDelayed(new ShowCacheRemindRunnable(this), 1000);
		} else if (type == 22) {
			Handler handler = new Handler();
			handler.postDelayed(new RestartSessionRunnable(this), 1000);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		onResumed = false;

		if (raceTask != null && raceTask.isShowing()) {
			raceTask.dismiss();
		}
		unregisterReceiver(timeTickReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Released whenever this activity stops, even when it is covered by another page; that
		// page holds its own lock.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	public void stopSession() {
		// sessionTask is cleared only while its popup is showing. A popup closed some other way
		// stays referenced until the next startSession.
		if (sessionTask != null && sessionTask.isShowing()) {
			sessionTask.dismiss();
			sessionTask = null;
		}
	}

	protected void showCacheRemind() {
		new ShakeHintPopup(this.getApplicationContext()).showPopup(getActivity());
	}

	/**
	 * qId must be non-null. The call is ignored when paused or finishing, or when no popup is
	 * showing and qId equals the stored "RaceAnswerId". A different id replaces the popup on
	 * screen.
	 */
	protected void startRace(String qId) {
		if (!onResumed) {
			return;
		}
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		String lastAnswerId = SpUtil.getString(getApplicationContext(),
				"RaceAnswerId",
				"");

		if (raceTask == null || !raceTask.isShowing()) {
			if (qId.equals(lastAnswerId)) { // 如果上次回答id和当前相同
				return;
			}
			currentRaceId = qId;
			raceTask = new PhotoPopup(this.getApplicationContext(), currentRaceId).showAtActivity(getActivity());
		}
		if (raceTask == null) {
			return;
		}
		if (!qId.equals(currentRaceId)) {
			currentRaceId = qId;
			raceTask.dismiss();
			raceTask = new PhotoPopup(this.getApplicationContext(), currentRaceId).showAtActivity(getActivity());
		}
		// Every call restamps lastRaceTime, and only the runnable carrying the newest stamp
		// dismisses. Example: calls at t=0 and t=2000 close the popup at t=5000, because the
		// runnable at t=3000 sees an old stamp.
		lastRaceTime = System.currentTimeMillis();
		Handler handler = new Handler();
		handler.postDelayed(new RaceTimeoutRunnable(this, lastRaceTime), 3000);
	}

	/**
	 * Same rules as startRace, with "VoteAnswerId" as the key and no timeout. num is the number of
	 * options given to the popup.
	 */
	protected void startVote(String v, int num) {
		if (!onResumed) {
			return;
		}
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		String lastAnswerId = SpUtil.getString(getApplicationContext(),
				"VoteAnswerId",
				"");

		if (voteTask == null || !voteTask.isShowing()) {

			if (v.equals(lastAnswerId)) { // 如果上次回答id和当前相同
				return;
			}
			voteId = v;
			voteTask = new VoteOptionsPopup(this.getApplicationContext(), num,
					voteId);
			voteTask.showAtTop(getActivity());
		}
		if (voteTask == null) {
			return;
		}
		if (!v.equals(voteId)) {
			voteId = v;
			voteTask.dismiss();
			voteTask = new VoteOptionsPopup(this.getApplicationContext(), num,
					voteId);
			voteTask.showAtTop(getActivity());
		}
	}

	public void onTeacherEvent() {
	}

	public void onConnectionChanged(boolean isConnect) {
	}

	private void uploadScreenshot() {
		SaveScreenshotThread thread = new SaveScreenshotThread(this);
		thread.start();
	}

	protected void onCourseIdReceived(String courseId) {
	}

	/**
	 * Showing fades alpha from 0 to 1 over 300 ms, and only when the mask is not already visible.
	 * Hiding is immediate.
	 */
	protected void setMaskVisible(boolean visible) {
        if (maskView == null) {
            return;
        }
        try {
			if (visible) {
				if (maskView.getVisibility()
						!= View.VISIBLE) {
					maskView.setVisibility(View.VISIBLE);
					ObjectAnimator
							.ofFloat(maskView, "alpha", 0f, 1f)
							.setDuration(300)
							.start();
				}
			} else {
				maskView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		    Logger.logError(getClass() + "- " + e.toString());
		}
	}

	/**
	 * The session and the race wait are ended only on a change into a nonzero state. Repeats of
	 * the same state do nothing, and roomState starts at 0.
	 */
	protected void onRoomStateChanged(PRoomInfo room, UserInfo user) {
		if (room != null) {
			int state = room.getState();
			if (state != roomState) { // state has changed
				roomState = state;
				if (roomState != 0) { // should finish class session
					stopSession();

					// The tag is Class.toString(), which is "class " plus the class name. The code
					// that adds the fragment must use the same tag.
					RaceWaitFragment raceWaitFragment = (RaceWaitFragment) getFragmentManager().findFragmentByTag(RaceWaitFragment.class.toString());
					if (raceWaitFragment != null) {
						raceWaitFragment.finishWaiting();
					}
				}
			}

		}

		if (room != null) {
			if (!isLocalMode()) {
				setMaskVisible(room.isLock());
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(NetStateEvent net) {
		// At most one network popup is shown, and it is dismissed once the network is back.
		if (!net.isNetworkAvailable) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (networkDialog != null && networkDialog.isShowing()) {
                return;
            }

            TopPopup dialog = new TopPopup(getApplicationContext());
            dialog.setImageRes(R.drawable.ic_info_outline_black_24dp);
            dialog.setText(getResources().getString(R.string.redis_net_network_err));
            dialog.setFocusable(false);
            networkDialog = dialog.show(getActivity());

        } else {
			if (networkDialog != null && networkDialog.isShowing()) {
				networkDialog.dismiss();
			}
		}
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(ConnectEvent event) {
		boolean isConnect = event.isConnect();
		if (!isLocalMode()) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (isConnect) {
				if (connectDialog != null && connectDialog.isShowing()) {
					connectDialog.dismiss();
				}
			} else {
				if (connectDialog != null && connectDialog.isShowing()) {
					return;
				}
				// Nothing is shown now. ShowDialogRunnable checks again after 30000 ms, so short
				// drops never show a popup. Each disconnect posts its own check.
				Handler handler = new Handler();
				handler.postDelayed(new ShowDialogRunnable(this), 30000);
			}
		}
		// Subclasses hear about every change, in local mode too.
		onConnectionChanged(isConnect);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(StateEvent event) {
		PRoomInfo room = event.stateInfo;
		UserInfo user = event.userInfo;
		if (room != null) {
			// A negative state is reset to 0, so onRoomStateChanged treats it as state 0. The
			// early returns below skip onRoomStateChanged entirely.
			if (room.getState() < 0) {
				room.setState(0);
				if (!isLocalMode()) {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					if (stateDialog != null && stateDialog.isShowing()) {
						return;
					}
					TopPopup dialog = new TopPopup(getApplicationContext());
					dialog.setImageRes(R.drawable.ic_info_outline_black_24dp);
					dialog.setText(getResources().getString(R.string.redis_net_room_gone));
					dialog.setFocusable(false);
					stateDialog = dialog.show(getActivity());
				}
			}
			onRoomStateChanged(room, user);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(TchOrderEvent event) {
		RedisMessage redisMessage = event.redisMessage;
        if (redisMessage == null) {
            return;
        }
        redisMessage.getType();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(StuOrderEvent event) {
		RedisMessage redisMessage = event.redisMessage;
        if (redisMessage == null) {
            return;
        }
        // Unknown types are ignored. Types 11, 24, 26 and 33 are handled even while paused; the
        // others act only when resumed.
        switch (redisMessage.getType()) {
			case 6:
				if (onResumed) {
					ScorePopup scorePopup = new ScorePopup(getApplicationContext(), event.score);
					scorePopup.show(getActivity());
				}
                break;
			case -6:
                if (onResumed) {
                    TopPopup topPopup = new TopPopup(getApplicationContext());
                    topPopup.setImageRes(R.drawable.ic_sms_white_24dp);
                    topPopup.setText(redisMessage.getMsg());
                    topPopup.showDelayed(getActivity());
                }
                break;
            case 20:
				if (onResumed) {
                    startRace(redisMessage.getMid());
                }
                break;
			case 22:
                if (onResumed) {
                    startSession();
                }
                break;
			case 7:
                if (onResumed) {
                    showCacheRemind();
                }
                break;
			case 10: // 截图上传
                try {
                    // Only the top activity replies, so each request gets a single answer. If the
                    // top activity is not resumed, the fixed address is sent instead of a capture.
                    if (ActivityStack.getTopActivity() == this.getActivity()) {
                        if (onResumed) {// 当前页面
                            uploadScreenshot();
                        } else {
                            RedisSendUtil.sendScreen(
									getApplicationContext(),
                                    "http://error-code.example:404"
                            );
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(getClass() + "- " + e.toString());
                }
                break;
			case 11:
                try {
                    onCourseIdReceived(redisMessage.getCourseId());
                } catch (Exception e) {
                    Logger.logError(getClass() + "- " + e.toString());
                }
                break;
			case 32:
                if (onResumed) {
                    startVote(redisMessage.getMid(), redisMessage.getOptionNum());
                }
                break;
			case 33:
				if (voteTask != null && voteTask.isShowing()) {
                    voteTask.submitVote();
                }
                break;
            case 24:
                stopSession();
                break;
            case 26:
                onTeacherEvent();
                break;
        }
	}

    @Override
	protected void registerEventBus() {
		super.registerEventBus();
		// SuperBaseActivity calls this from onCreate and calls unregisterEventBus from onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void unregisterEventBus() {
		super.unregisterEventBus();
		EventBus.getDefault().unregister(this);
	}

}
