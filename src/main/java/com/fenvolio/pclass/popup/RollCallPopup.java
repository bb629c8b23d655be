/*
 * Full-screen roll-call popup that cycles through online classmates and settles on a random one.
 * loadClassmates starts an asynchronous read whose result goes to OnlineUserCallback. While
 * rolling is true, rollNext shows a random classmate and reschedules itself every 100 ms. Once
 * rolling is false, the next call marks the last pick and reports it. awardScore rewards a user
 * and updates local scores.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;

import app.redis.RedisClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RollCallPopup {
    /**
     * Index of the last random pick in classmates, -1 until one is made; rollNext reads it once
     * rolling stops.
     */
    int selectedIndex = -1;
    int currentIndex = -1;
    /**
     * While true, rollNext keeps rescheduling itself; createPopup resets it to false unless
     * awarded is set.
     */
    boolean rolling = false;
    boolean awarded = false;
    Activity activity;
    PopupWindow popup;
    ImageView closeIcon;
    ImageView photoView;
    ImageView tickView;
    TextView nameText;
    Button actionButton, resetButton;
    View contentView;
    List<UserBean> classmates;

    public RollCallPopup(Activity activity) {
        this.activity = activity;
    }

    final void loadClassmates() {
        // The key is a fixed prefix plus the classroom id; classmates is reset to an empty list
        // before the asynchronous read starts.
        String key = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassroomId(activity);
        classmates = new ArrayList<>();
        RedisTasks.startRoomRefresh(activity);
        RedisClient.getInstance().getMapAsync(key, new OnlineUserCallback(this));
    }

    final void rollNext() {
        // Stop step: with a valid selection it shows the picked tick, reveals actionButton, and
        // sends task 22 and event 4 for that user. With no selection or an out-of-range index it
        // just returns; either way nothing is rescheduled.
        if (!rolling) {
            if (classmates != null && selectedIndex != -1 && classmates.size() > selectedIndex) {
                UserBean user = classmates.get(selectedIndex);
                tickView.setImageResource(R.color.color_roll_picked);
                actionButton.setVisibility(View.VISIBLE);

                RedisTasks.startIntStringTask(activity, 22, user.getJid());
                ApiRequests.sendEvent(activity, user.getJid(), 4);
            }
            return;
        }

        // A null or empty list ends the loop without rescheduling.
        if (classmates == null || classmates.size() == 0) {
            return;
        }
        int size = classmates.size();
        // A new Random seeded with the time; if the draw equals the previous index, it draws once
        // more, which lowers but does not rule out a repeat. For example, with size 5 and previous
        // 2, a draw of 2 followed by a redraw of 4 selects 4.
        Random random = new Random(System.currentTimeMillis());
        int nextIndex = random.nextInt(size);
        selectedIndex = selectedIndex == nextIndex ? random.nextInt(size) : nextIndex;
        currentIndex = selectedIndex;
        UserBean user = classmates.get(currentIndex);
        nameText.setText(user.getUserName());
        ImageLoaderHelper.getInstance().display(user.getUserPhoto(), photoView, R.drawable.login_icon_default_avatar, R.drawable.login_icon_default_avatar);
        // Handler() binds to the calling thread's looper, so rollNext must run on a looper thread
        // such as the main thread.
        new Handler().postDelayed(new DrawNextRunnable(this), 100);
    }

    private PopupWindow createPopup() {
        if (popup == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.view_popup_named2, null);
            popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new StatusTouchListener(this));
            popup.setOnDismissListener(new DismissListener(this));
            closeIcon = v.findViewById(R.id.iconAnim);
            photoView = v.findViewById(R.id.photoImg);
            nameText = v.findViewById(R.id.nameTxt);
            actionButton = v.findViewById(R.id.rightBtn);
            resetButton = v.findViewById(R.id.nextBtn);
            contentView = v.findViewById(R.id.tapView);
            tickView = v.findViewById(R.id.photoCheck);
            contentView.setOnClickListener(new ConfirmClickListener2(this));
            v.findViewById(R.id.option_e).setOnClickListener(new ResetClickListener(this));
            resetButton.setOnClickListener(new ShowHideClickListener(this));
            actionButton.setOnClickListener(new NamePickClickListener(this));
        }
        // Unless a score was already awarded, each show resets to the idle state: close icon
        // visible, rolling off and the reset button labelled to start.
        if (!awarded) {
            closeIcon.setVisibility(View.VISIBLE);
            rolling = false;
            resetButton.setText(R.string.start_roll_call);
        }
        return popup;
    }

    public void show(Activity activity) {
        createPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER | Gravity.TOP, 0, ScreenUtil.getStatusBarHeight(activity.getApplicationContext()));
    }

    public boolean isAwarded() {
        return awarded;
    }

    /**
     * After sending the reward it clears the user's room cache. If the user is in the local
     * database, it adds 1 to both the show and class scores, stamps the score time and saves.
     * Event 1 is sent even when the user is missing.
     */
    final void awardScore(String jid, String userName) {
        // The mark text is the user name followed by a resource string.
        RedisTasks.sendReward(activity, jid, userName + activity.getResources().getString(R.string.score_plus_one));
        RoomRedisFacade.removeCache(activity, jid);
        UserDao dao = new UserDao(activity);
        UserBean user = dao.getByJid(jid);
        if (user != null) {
            user.setShowScore(user.getShowScore() + 1);
            user.setClassScore(user.getClassScore() + 1);
            user.setLastScoreTime(TimeClock.currentMillis());
            dao.save(user);
        }
        ApiRequests.sendEvent(activity, jid, 1);
    }

}
