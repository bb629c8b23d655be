/*
 * Full-screen race-to-answer popup. While active, it takes the first answer that matches the
 * current message id as the winner and shows that student's photo, name and elapsed seconds. Later
 * responders go into a six-column grid. Answers arrive two ways: as RaceEvent messages on the
 * EventBus, handled in eventSubscribe, and from a classroom cache polled every 5 s through
 * RefreshStudentsRunnable, StudentMapCallback and UserJoinRunnable, which update the same fields.
 * show registers this object on the EventBus, which eventSubscribe needs in order to receive
 * anything.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.R.drawable;
import com.fenvolio.pclass.R.id;
import com.fenvolio.pclass.R.layout;
import com.fenvolio.pclass.R.string;
import com.fenvolio.pclass.adapter.StudentPickAdapter;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.util.TimeClock;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.old.redis.newbeans.RaceEvent;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RaceAnswerPopup {
    Context context;
    Activity activity;
    /**
     * Gates event handling, the 5 s refresh loop and the finish timer; buildPopup resets it to
     * false whenever the race is not finished.
     */
    boolean active = false;
    /**
     * When true, buildPopup skips its reset, so a reshown popup keeps its list and state.
     */
    boolean finished = false;
    /**
     * Answers count only when their message id, or the order tag of a polled user, equals this
     * value.
     */
    String messageId = null;
    /**
     * Epoch milliseconds from which every elapsed time is measured.
     */
    long startTime = 0L;
    /**
     * Id of the winning student; StudentMapCallback skips this id, and eventSubscribe never lists
     * it as a later responder.
     */
    String winnerId = null;
    float elapsed = 0.0F;
    /**
     * Set when a winner is taken; ResetAnswerRunnable clears it one second later, after hiding the
     * animation.
     */
    boolean answered = false;
    PopupWindow popup;
    LottieAnimationView animation;
    ImageView avatar;
    TextView nameText;
    Button grabButton;
    Button closeButton;
    StudentPickAdapter adapter;

    public RaceAnswerPopup(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void eventSubscribe(RaceEvent event) {
        // Events that arrive before the race starts or after it stops are dropped.
        if (this.active) {
            synchronized (RaceAnswerPopup.class) {
                RedisMessage msg = event.redisMessage;
                // Only type 21 messages carrying the current message id count as answers to this
                // race.
                if (msg != null && msg.getType() == 21 && msg.getMid().equals(this.messageId)) {
                    // The first answer while the animation is still visible wins. Once
                    // ResetAnswerRunnable hides the animation, later answers fall through to the
                    // list, even though answered is false again by then.
                    if (this.animation.getVisibility() == View.VISIBLE && !this.answered) {
                        this.answered = true;
                        this.winnerId = msg.getUserInfo().getUserId();
                        // Seconds rounded to two decimals: 3456 ms gives 3.456 × 100 = 345.6,
                        // which rounds to 346 and divides back to 3.46.
                        this.elapsed = (float) Math.round((float) (System.currentTimeMillis() - this.startTime) / 1000.0F * 100.0F) / 100.0F;

                        this.animation.cancelAnimation();
                        (new Handler()).postDelayed(new ResetAnswerRunnable(this), 1000L);
                        ImageLoaderHelper.getInstance().display(msg.getUserInfo().getUserPhoto(), this.avatar, drawable.header, drawable.header);
                        this.nameText.setText(msg.getUserInfo().getUserName() + "\t" + this.elapsed + "s");
                        // The grab button is rebound so that it acts on this winning message.
                        this.grabButton.setOnClickListener(new ReplyClickListener2(this, msg));
                    } else if (!msg.getUserInfo().getUserId().equals(this.winnerId)) {
                        this.adapter.addStudent(new StudentPickAdapter.StudentItem(msg.getUserInfo(), (float) Math.round((float) (System.currentTimeMillis() - this.startTime) / 1000.0F * 100.0F) / 100.0F));
                    }
                }
            }
        }
    }

    final void onTick() {

    }

    /**
     * Posts RedisUpdateRunnable one second later, but only while active.
     */
    final void scheduleFinish() {
        if (this.active) {
            (new Handler()).postDelayed(new RedisUpdateRunnable(this), 1000L);
        }
    }

    /**
     * Each RefreshStudentsRunnable calls this again while active, which gives a poll every 5 s
     * until active turns false.
     */
    final void scheduleRefresh() {
        (new Handler()).postDelayed(new RefreshStudentsRunnable(this), 5000L);
    }

    private PopupWindow buildPopup() {
        // Views and listeners are built on the first call and reused on later shows.
        if (this.popup == null) {
            final View content = LayoutInflater.from(this.context).inflate(layout.widget_race_answer, null);
            // The popup is focusable.
            this.popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            this.popup.setTouchable(true);
            this.popup.setTouchInterceptor(new DialogTouchListener(this));
            this.animation = (LottieAnimationView) content.findViewById(id.animBolt);
            this.avatar = (ImageView) content.findViewById(id.imgAvatar);
            this.nameText = (TextView) content.findViewById(id.txtName);
            this.grabButton = (Button) content.findViewById(id.btnGrab);
            final View clickPanel = content.findViewById(id.layoutClick);
            this.popup.setOnDismissListener(new EventBusDismissListener(this));
            clickPanel.setOnClickListener(new ConfirmClickListener3(this));
            content.findViewById(id.btnCancel).setOnClickListener(new HideAndDismissClickListener(this, clickPanel));
            this.closeButton = (Button) content.findViewById(id.btnClose);
            this.closeButton.setOnClickListener(new ToggleClickListener(this, clickPanel));
            RecyclerView recyclerView = (RecyclerView) content.findViewById(id.list);
            this.adapter = new StudentPickAdapter(this.activity);
            this.adapter.setClickListener(new ItemCallback(this));
            recyclerView.setLayoutManager(new GridLayoutManager(this.context, 6));
            recyclerView.setAdapter(this.adapter);
        }

        // Unless finished, each show resets to the pre-race state: empty list, animation visible,
        // inactive, and the close button labelled to start.
        if (!this.finished) {
            this.adapter.clearStudents();
            this.animation.setVisibility(View.VISIBLE);
            this.active = false;
            this.closeButton.setText(string.start_answer);
        }

        return this.popup;
    }

    public void show(Activity activity) {
        try {
            // EventBus throws if this object is already registered; the catch lets a repeated show
            // still display the popup.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The y offset keeps the popup below the status bar.
        this.buildPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.getStatusBarHeight(activity.getApplicationContext()));
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Rewards a student. It sends the reward message with the name and the scored text, then drops
     * the room cache entry. If the user is in the local database, it adds one to the stored show
     * and class scores and records a fresh score time. Finally it reports a score event of 1.
     */
    final void awardScore(String userId, String userName) {
        RedisTasks.sendReward(this.context, userId, userName + this.context.getResources().getString(R.string.scored));
        RoomRedisFacade.removeCache(this.context, userId);
        UserDao userDao = new UserDao(this.context);
        UserBean user = userDao.getByJid(userId);
        if (user != null) {
            user.setShowScore(user.getShowScore() + 1);
            user.setClassScore(user.getClassScore() + 1);
            user.setLastScoreTime(TimeClock.currentMillis());
            userDao.save(user);
        }

        ApiRequests.sendEvent(this.context, userId, 1);
    }
}
