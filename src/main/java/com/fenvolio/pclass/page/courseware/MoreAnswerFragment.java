/*
 * Runs a timed race-to-answer round. It broadcasts a start message tagged with a fresh raceId,
 * then collects matching RaceEvent replies into a grid, and a chosen responder can be rewarded.
 * animateAnswering is a self-reposting 300 ms loop that animates the waiting text and rebroadcasts
 * the start message. The shared state field drives it: -1 means no round is running, and 0 to 3
 * are dot phases. stopAnswering ends a round and sends the collected users, or shows the no-answer
 * view. EventBus registration in onViewCreated is paired with unregistering in onDestroy.
 */
package com.fenvolio.pclass.page.courseware;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.AnswerUserAdapter;
import com.fenvolio.pclass.adapter.AnswerUserAdapter.AnswerUser;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.newbeans.RaceEvent;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.device.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抢答
 */
public class MoreAnswerFragment extends BaseFragment {

	/**
	 * Round state shared by the loop, the start button and the event handler: -1 stops everything,
	 * and 0..3 select how many dots the waiting text shows next.
	 */
	int state = 0;
	/**
	 * Identifier of the current round; replies are accepted only when their mid equals it, so
	 * replies to an earlier round are ignored after a restart.
	 */
	String raceId;
	/**
	 * Round start in milliseconds, used both for each responder's elapsed time and for the
	 * five-minute cutoff in animateAnswering.
	 */
	long startTime;
	/**
	 * Single handler for the animation loop, so a restart can drop every pending tick with one
	 * removeCallbacksAndMessages call.
	 */
	Handler answeringHandler = new Handler();

	Button startButton;
	View answeringView;
	TextView answeringText;
	RecyclerView answerList;
	View noAnswerView;
	AnswerUserAdapter answerAdapter;
	View userInfoView;
	ImageView userPhoto;
	TextView userName;
	View rewardButton;
	View rewardAnim;
	View rewardText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_fragment_more_answer, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		view.findViewById(R.id.lfma_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commitAllowingStateLoss lets the removal go through even if the activity has
				// already saved its state.
				getFragmentManager().beginTransaction().remove(MoreAnswerFragment.this).commitAllowingStateLoss();
			}
		});

		startButton = (Button) view.findViewById(R.id.lfma_btn_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == -1) {
					state = 0;
					// A restart only runs while no round is active; the new raceId makes late
					// replies to the old round fail the mid check in eventSubscribe.
					raceId = System.currentTimeMillis() + StringUtils.randomSuffix();
					startTime = System.currentTimeMillis();
					// Restarts the 300 ms loop. Any tick still pending from the previous loop is dropped first.
					answeringHandler.removeCallbacksAndMessages(null);
					animateAnswering();
					startButton.setText(getResources().getString(R.string.tag_over));
					answeringView.setVisibility(View.VISIBLE);
					answerAdapter.clearUsers();
					answerAdapter.refresh();
					answerList.setVisibility(View.GONE);
					noAnswerView.setVisibility(View.GONE);
				} else {
					stopAnswering();
				}
			}
		});
		answeringView = view.findViewById(R.id.lfma_view_answering);
		noAnswerView = view.findViewById(R.id.lfma_view_noanswer);
		answeringText = (TextView) view.findViewById(R.id.lfma_txt_answering);

		userInfoView = view.findViewById(R.id.user_info_view);
		userPhoto = (ImageView) view.findViewById(R.id.user_photo);
		userName = (TextView) view.findViewById(R.id.user_name);
		rewardButton = view.findViewById(R.id.btn_reward);
		rewardAnim = view.findViewById(R.id.reward_anim);
		rewardText = view.findViewById(R.id.reward_txt);

		answerList = (RecyclerView) view.findViewById(R.id.lfma_rlv);
		// Column count is 90% of the screen width divided by a 120 dp cell, truncated: for
		// example, a 1080 px screen with 240 px cells gives 972 / 240 = 4.05, so 4 columns.
		int scoreColumnCount = (int) ((DisplayUtil.getScreenWidth(getActivity()) * 0.9) / DisplayUtil.dpToPx(getAppContext(), 120));
		answerList.setLayoutManager(new GridLayoutManager(getAppContext(), scoreColumnCount));
		answerAdapter = new AnswerUserAdapter(getActivity());

		answerList.setAdapter(answerAdapter);

		// A round starts as soon as the view exists, with state still 0 from its field
		// initialiser.
		raceId = System.currentTimeMillis() + StringUtils.randomSuffix();
		startTime = System.currentTimeMillis();
		animateAnswering();
		// The first start message goes out at once; animateAnswering repeats it every fourth tick.
		RoomActionSender.sendStartAnswer(getAppContext(), raceId);

		answerAdapter.setListener(new Callback<AnswerUser>() {
			@Override
			public void onResult(AnswerUser user) {
				ImageLoader.getInstance().displayImage(user.photoUrl, userPhoto, -1, R.drawable.login_icon_default_avatar);
				userName.setText(user.name);
				// The tag carries the selected responder's id, which the reward button later reads
				// back.
				userName.setTag(user.userId);
				userInfoView.setVisibility(View.VISIBLE);
			}
		});

		userInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				userInfoView.setVisibility(View.GONE);
			}
		});

		rewardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Animation step unit; the star rises from 8 units (40 dp) below to 0 in 300 ms,
				// then drops 1 unit in 100 ms.
				final int offset = DisplayUtil.dpToPx(getAppContext(), 5);
				rewardAnim.setVisibility(View.VISIBLE);
				ObjectAnimator translationY = ObjectAnimator.ofFloat(rewardAnim, "translationY", offset * 8, 0);
				translationY.setDuration(300);
				ObjectAnimator translationY2 = ObjectAnimator.ofFloat(rewardAnim, "translationY", 0, offset);
				translationY2.setDuration(100);

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(translationY);
				animatorSet.play(translationY2).after(translationY);
				animatorSet.start();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null && !getActivity().isFinishing()) rewardText.setVisibility(View.VISIBLE);
					}
				}, 600);
				// The button stays disabled for the 2000 ms until the delayed reset runs, so one
				// click gives one reward; both delayed runnables skip their view changes once the
				// activity is gone or finishing.
				rewardButton.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null && !getActivity().isFinishing()) {
							rewardButton.setEnabled(true);
							rewardText.setVisibility(View.GONE);
							rewardAnim.setTranslationY(offset * 8);
							rewardAnim.setVisibility(View.GONE);
						}
					}
				}, 2000);

				// The id comes from the tag set when a responder was picked in the grid.
				String user_id = userName.getTag().toString();

				UserDao userDao = new UserDao(getAppContext());
				UserBean userBean = userDao.queryByJid(user_id);
				// The local score is raised only if the user has a row in the local database; the
				// broadcast, server event and cache update below still run either way.
				if (userBean != null) {
					userBean.setShowScore(userBean.getShowScore() + 1);
					userBean.setClassScore(userBean.getClassScore() + 1);
					userBean.setLastScoreTime(TimeUtil.now());
					userDao.save(userBean);
				}

				RoomActionSender.sendReward(getAppContext(), user_id, userName.getText() + getAppContext().getResources().getString(R.string.tag_reward));
				ApiRequests2.sendSingleEvent(getAppContext(), user_id, 1);
				ClassroomCache.addClassmateScore(getAppContext(), user_id);
			}
		});
	}

	private void animateAnswering() {
		// After five minutes (5*60*1000 past startTime by TimeUtil.now()), stopAnswering sets
		// state to -1, so the switch below returns without reposting.
		if (state != -1 && TimeUtil.now() - startTime >= 5 * 60 * 1000) stopAnswering();
		switch (state) {
			case -1:
				return;
			case 0:
				state = 1;
				answeringText.setText(getResources().getString(R.string.tag_more_answering));
				break;
			case 1:
				state = 2;
				answeringText.setText(getResources().getString(R.string.tag_more_answering) + " .");
				break;
			case 2:
				state = 3;
				answeringText.setText(getResources().getString(R.string.tag_more_answering) + " . .");
				break;
			case 3:
				state = 0;
				answeringText.setText(getResources().getString(R.string.tag_more_answering) + " . . .");
				// Only this phase rebroadcasts, so the start message repeats once per four 300 ms
				// ticks, about every 1.2 seconds.
				RoomActionSender.sendStartAnswer(getAppContext(), raceId);
				break;
		}
		
		// The loop keeps reposting itself and stops once state is -1, either from
		// stopAnswering or onDestroy, or when a restart removes its pending tick.
		answeringHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateAnswering();
			}
		}, 300);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(RaceEvent event) {
		if (state == -1) return; //没在抢答时不处理
		RedisMessage message = event.redisMessage;

		if (message == null) return;

		// Only message type 21 for this round's raceId counts as a reply.
		if (message.getType() == 21 && message.getMid().equals(raceId)) {

			// Elapsed time is kept to two decimal places in seconds: 1234 ms gives 1.234 * 100 =
			// 123.4, which rounds to 123 and becomes 1.23.
			answerAdapter.addUser(new AnswerUserAdapter.AnswerUser(message.getUserInfo(),
					Math.round((System.currentTimeMillis() - startTime) / 1000F * 100F) / 100F));
			answerAdapter.refreshPosition(answerAdapter.getCount() - 1);
			// On the first reply, the waiting view is swapped for the list; later replies find the
			// list already visible.
			if (answerList.getVisibility() == View.GONE) {
				answeringView.setVisibility(View.GONE);
				answerList.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting -1 makes the next pending tick return without reposting, which ends the loop.
		state = -1;
		EventBus.getDefault().unregister(this);
	}

	public void stopAnswering() {
		state = -1;
		startButton.setText(getResources().getString(R.string.tag_start));
		// Responders are sent only when there are some; otherwise the no-answer view replaces the
		// waiting view.
		if (answerAdapter.getUsers().size() != 0) {
			ApiRequests2.sendEventUsers(getAppContext(), answerAdapter.getUsers());
		} else {
			noAnswerView.setVisibility(View.VISIBLE);
			answeringView.setVisibility(View.GONE);
		}
	}
}
