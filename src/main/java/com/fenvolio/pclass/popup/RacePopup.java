/*
 * Runs a race-to-answer round in a full-screen popup. Starting a round creates a new round id,
 * sends a start message to the room every second, and takes answers that arrive through EventBus.
 * The first answer carrying the current id fills the main slot with the student's photo, name and
 * elapsed seconds, and later answers go into a six-column grid. Tapping a grid entry or the main
 * slot's reward button rewards that student in the room, the classroom cache, the local database
 * and on the server. show() registers with EventBus and every dismiss unregisters it, and the
 * taken flag decides whether reopening clears the last results.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.debounce.ClickDebouncer;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.AnswerUserAdapter;
import com.fenvolio.pclass.callback.BoolCallback;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.newbeans.RaceEvent;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RacePopup {
    private Context context;
    private Activity activity;
    private PopupWindow popup;
    private boolean started = false;
    private boolean taken = false;
    /**
     * The current round id; a new round replaces it, which ends the old refresh loop and filters
     * out answers from older rounds.
     */
    private String currentMid = null;
    /**
     * Start time in milliseconds, used to work out each answer's elapsed seconds.
     */
    private long startTime = 0;

    public RacePopup(Activity activity) {
        this.activity = activity;
        // Views are inflated with the application context, while the activity is kept for the
        // adapter and the reward toast.
        this.context = activity.getApplicationContext();
    }

    private PopupWindow getPopup() {
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.view_popup_race, null);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            animView = (LottieAnimationView) view.findViewById(R.id.animView);
            photoImageView = (ImageView) view.findViewById(R.id.photoImgView);
            nameText = (TextView) view.findViewById(R.id.nameTxt);
            rewardButton = (Button) view.findViewById(R.id.rewardBtn);
            final View takeUpButton = view.findViewById(R.id.takeUpBtn);

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismiss, whatever its cause, unregisters from EventBus and stops the
                    // round, so no answers are handled while the popup is hidden.
                    EventBus.getDefault().unregister(RacePopup.this);
                    started = false;
                }
            });

            takeUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    taken = true;
                    popup.dismiss();
                }
            });

            view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickDebouncer.disableTemporarily(v);
                    takeUpButton.setVisibility(View.GONE);
                    taken = false;
                    popup.dismiss();
                }
            });

            raceButton = (Button) view.findViewById(R.id.raceBtn);
            raceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickDebouncer.disableTemporarily(view);
                    // A press during a round stops it; with started false the event handler
                    // ignores further answers, and the refresh loop stops at its next tick.
                    if (started) {
                        started = false;
                        raceButton.setText(R.string.tag_start_race);
                        animView.d();
                        takeUpButton.setVisibility(View.VISIBLE);
                    } else {
                        started = true;
                        animView.setVisibility(View.VISIBLE);
                        animView.b();
                        studentAdapter.clear();
                        raceButton.setText(R.string.tag_over_race);
                        takeUpButton.setVisibility(View.GONE);
                        // A new id joined from the current time and a random string replaces
                        // currentMid, so any earlier refresh loop no longer matches and ends.
                        currentMid = System.currentTimeMillis() + StringUtils.randomString();
                        startTime = System.currentTimeMillis();
                        scheduleRefresh();
                    }
                }
            });

            RecyclerView studentRecyclerView = (RecyclerView) view.findViewById(R.id.studentRecyclerView);
            studentAdapter = new AnswerUserAdapter(activity);
            studentAdapter.setCallback(new BoolCallback<AnswerUserAdapter.AnswerUser>() {
                @Override
                public void onItem(AnswerUserAdapter.AnswerUser user) {
                    rewardUser(user.userId, user.userName);
                }

                @Override
                public void onBoolResult(boolean v) {

                }
            });
            // Listed answers are laid out six to a row.
            studentRecyclerView.setLayoutManager(new GridLayoutManager(context, 6));
            studentRecyclerView.setAdapter(studentAdapter);
        }
        // Unless the popup was last closed with take-up, reopening clears the list and the main
        // slot's state and restores the start label.
        if (!taken) {
            studentAdapter.clear();
            animView.setVisibility(View.VISIBLE);
            started = false;
            raceButton.setText(R.string.tag_start_race);
        }
        return popup;
    }

    private LottieAnimationView animView;
    private ImageView photoImageView;
    private TextView nameText;
    private Button rewardButton;
    private Button raceButton;
    private AnswerUserAdapter studentAdapter;

    public void show(Activity activity) {
        try {
            // EventBus throws when this object is already registered, for example when show() runs
            // twice with no dismiss between; the exception is only printed.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.getStatusBarHeight(activity.getApplicationContext()));
    }

    public boolean isTaken() {
        return taken;
    }

    /**
     * Each tick sends one start message for the round and schedules the next; a tick due after a
     * stop may still send once, then scheduleRefresh returns.
     */
    private void scheduleRefresh() {
        if (!started) return;
        // The id is captured so a tick from an earlier round sees the mismatch and ends.
        final String mid = currentMid;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mid == null || !mid.equals(currentMid)) return;
                RoomActionSender.sendStartAnswer(context, currentMid);
                scheduleRefresh();
            }
        }, 1000);
    }

    /**
     * True during the 1000 ms while the main slot's animation is being hidden.
     */
    boolean animating = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(RaceEvent raceEvent) {
        // Once a round stops, incoming answers are ignored.
        if (!started) return;
        synchronized (RacePopup.class) {
            final RedisMessage msg = raceEvent.redisMessage;
            // Only messages of type 21 are handled.
            if (msg == null || msg.getType() != 21) {
                return;
            }
            if (msg.getMid().equals(currentMid)) {
                // the first answer takes the main slot, later ones go to the list
                if (animView.getVisibility() == View.VISIBLE && !animating) {
                    // The main slot is free only while the animation view is visible and not
                    // already being hidden; the first match hides it after 1000 ms, so every later
                    // answer in the round goes to the list.
                    animating = true;
                    animView.d();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animView.setVisibility(View.GONE);
                            animating = false;
                        }
                    }, 1000);
                    ImageLoader.getInstance().displayImage(msg.getUserInfo().getUserPhoto(), photoImageView, R.drawable.login_icon_default_avatar, R.drawable.login_icon_default_avatar);
                    // Elapsed time is rounded to two decimals: 3456 ms gives 3.456 × 100 = 345.6,
                    // which rounds to 346 and is shown as 3.46s.
                    nameText.setText(msg.getUserInfo().getUserName() + "\t" + (Math.round((System.currentTimeMillis() - startTime) / 1000f * 100) / 100f) + "s");
                    // The listener is set again for each round's first answer and holds that
                    // message, so the reward goes to that student.
                    rewardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickDebouncer.disableTemporarily(view);
                            rewardUser(msg.getUserInfo().getUserId(), msg.getUserInfo().getUserName());
                            RewardToastHelper.show(activity);
                        }
                    });
                } else {
                    // Uses the same two-decimal rounding as the main slot.
                    studentAdapter.add(new AnswerUserAdapter.AnswerUser(msg.getUserInfo(), (Math.round((System.currentTimeMillis() - startTime) / 1000f * 100)) / 100f));
                }
            }
        }
    }

    /**
     * Rewards a student in the same four places as the name picker: a room message, the cache
     * score, the local record when one exists, and a server event.
     */
    private void rewardUser(String jid, String userName) {
        RoomActionSender.sendReward(context, jid, userName + context.getResources().getString(R.string.tag_reward));
        ClassroomCache.addClassmateScore(context, jid);

        UserDao userDao = new UserDao(context);
        UserBean bean = userDao.queryByJid(jid);
        if (bean != null) {
            bean.setShowScore(bean.getShowScore() + 1);
            bean.setClassScore(bean.getClassScore() + 1);
            bean.setLastScoreTime(TimeUtil.now());
            userDao.save(bean);
        }
        ApiRequests2.sendSingleEvent(context, jid, 1);
    }
}
