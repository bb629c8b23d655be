/*
 * Shows a full-screen popup that picks a random online student from the current class. Pressing
 * the start button announces the pick to the room, reads the class roster hash from the Redis
 * cache, keeps entries whose report time lies within 72 seconds of now, and maps them to local
 * user records. It then shows a random student every 100 ms on the main thread until the button is
 * pressed again. The tick that follows the stop announces whichever student is then shown, both to
 * the room and to the server, and offers a reward button. The popup and its view references are
 * built once and reused, and the taken flag decides whether reopening resets them.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.cache.RedisCache;
import com.fenvolio.callback.ResultCallback;
import com.fenvolio.cache.exception.RedisConnectionException;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.newbeans.SampleUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class NamePickPopup {
    private Context context;
    private PopupWindow popup;
    /**
     * True while names are cycling; pickNextUser reads it on every tick, so clearing it ends the
     * cycle at the next tick.
     */
    private boolean started = false;
    /**
     * Set by the take-up button and cleared by cancel; while it is true, getPopup skips its reset,
     * so a reopened popup keeps the last result.
     */
    private boolean taken = false;

    public NamePickPopup(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout, binds the views and attaches the listeners only on the first call;
     * later calls reuse them and only apply the reset below.
     */
    private PopupWindow getPopup() {
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.view_popup_named2, null);
            // The final true makes the window focusable.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets every touch pass through to the popup's own views.
                    return false;
                }
            });
            animImageView = (ImageView) view.findViewById(R.id.animView);
            photoImageView = (ImageView) view.findViewById(R.id.photoImgView);
            nameText = (TextView) view.findViewById(R.id.nameTxt);
            rewardButton = (Button) view.findViewById(R.id.rewardBtn);
            namedButton = (Button) view.findViewById(R.id.namedBtn);
            takeUpButton = view.findViewById(R.id.takeUpBtn);
            photoBrImageView = (ImageView) view.findViewById(R.id.photoBrImgView);

            takeUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without clearing state, so the next show keeps the pick, and
                    // isTaken() reports true.
                    taken = true;
                    popup.dismiss();
                }
            });

            view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the whole round: the flags, the selection, the name, the
                    // photos and the reward button.
                    taken = false;
                    started = false;
                    selectedIndex = -1;
                    takeUpButton.setVisibility(View.GONE);
                    nameText.setText("--");
                    photoBrImageView.setImageResource(R.color.white);
                    photoImageView.setImageResource(R.drawable.login_icon_default_avatar);
                    rewardButton.setVisibility(View.GONE);
                    popup.dismiss();
                }
            });

            namedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animImageView.setVisibility(View.GONE);
                    // A press while cycling stops it; the tick already posted then takes the stop
                    // branch of pickNextUser and announces the student then shown.
                    if (started) {
                        started = false;
                        namedButton.setText(R.string.tag_start_named);
                        takeUpButton.setVisibility(View.VISIBLE);
                    } else {
                        started = true;
                        namedButton.setText(R.string.tag_over_named);
                        takeUpButton.setVisibility(View.GONE);
                        rewardButton.setVisibility(View.GONE);
                        photoBrImageView.setImageResource(R.color.white);
                        // Starting hides the reward button and resets the border photo before a
                        // new roster is loaded.
                        loadOnlineUsers();
                    }
                }
            });

            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignored when there is no list, no pick yet, or an index past the end of a
                    // list that has since been replaced.
                    if (userList == null || selectedIndex == -1 || userList.size() <= selectedIndex) {
                        return;
                    }
                    UserBean userBean = userList.get(selectedIndex);
                    rewardUser(userBean.getJid(), userBean.getUserName());
                }
            });
        }
        // Unless the popup was last closed with take-up, reopening shows the animation, clears
        // started and restores the start label.
        if (!taken) {
            animImageView.setVisibility(View.VISIBLE);

            started = false;
            namedButton.setText(R.string.tag_start_named);
        }
        return popup;
    }

    private ImageView animImageView;
    private ImageView photoImageView;
    private ImageView photoBrImageView;
    private TextView nameText;
    private Button rewardButton;
    private List<UserBean> userList;
    /**
     * -1 means no student has been picked; otherwise it is an index into userList.
     */
    private int selectedIndex = -1;
    private Button namedButton;
    private View takeUpButton;

    public void show(Activity activity) {
        // Anchors the popup to the activity's decor view, centred at the top and moved down by the
        // status bar height.
        getPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.getStatusBarHeight(activity.getApplicationContext()));
    }

    public boolean isTaken() {
        return taken;
    }

    private void loadOnlineUsers() {
        // The key joins a fixed prefix with the class id from the login preferences.
        String key = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassId(context);
        // userList is emptied before loading, so reward does nothing until a new roster arrives.
        userList = new ArrayList<>();
        RoomActionSender.sendStartNamed(context);
        RedisCache.CacheManager.getInstance().getHashAll(key, new ResultCallback<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> result) {
                // The result can arrive after the popup has closed, and it is dropped then.
                if (popup == null || !popup.isShowing()) return;
                List<SampleUser> list = new ArrayList<>();
                for (String str : result.values()) {
                    SampleUser sampleUser = null;
                    // An entry that fails to parse is skipped, and the rest of the roster is still
                    // read.
                    try {
                        sampleUser = SampleUser.getBeanFromStr(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (sampleUser == null) continue;
                    // only students that reported recently count as online
                    if (Math.abs(System.currentTimeMillis() - sampleUser.getReportTime()) < 72000L) {
                        // Math.abs above accepts report times up to 72000 ms before or after now;
                        // a report 71 s old is kept and one 73 s old is dropped.
                        list.add(sampleUser);
                    }
                }
                final List<UserBean> userBeans = new ArrayList<>();
                UserDao userDao = new UserDao(context);
                for (SampleUser s : list) {
                    // Students with no local record are dropped, so only users stored on this
                    // device can be picked.
                    UserBean userBean = userDao.queryByJid(s.getUserId());
                    if (userBean == null) continue;
                    userBeans.add(userBean);
                }
                // Checked again because the database lookups take time and the popup may have
                // closed meanwhile.
                if (popup == null || !popup.isShowing()) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result ends the round as a manual stop would, showing take-up,
                        // but no tick is scheduled, so nobody is announced.
                        if (userBeans.size() == 0) {
                            ToastUtil.showShortToastRes(context, R.string.hint_no_one_online);
                            started = false;
                            namedButton.setText(R.string.tag_start_named);
                            takeUpButton.setVisibility(View.VISIBLE);
                        } else {
                            // userList is replaced here on the main thread, just before the cycle
                            // starts.
                            userList = userBeans;
                            pickNextUser();
                        }
                    }
                });
            }

            @Override
            public void onError(@NotNull Exception e) {
                // A connection failure asks the room controller to reconnect even when the popup
                // has already closed.
                if (e instanceof RedisConnectionException) {
                    RoomController.INSTANCE.reConnect(context);
                }
                if (popup == null || !popup.isShowing()) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToastRes(context, R.string.error_net);
                    }
                });
            }
        });
    }

    /**
     * Works as a loop: while started, each call shows a random student and posts itself again 100
     * ms later; the first call after started turns false announces the student then shown and ends
     * the loop.
     */
    private void pickNextUser() {
        if (started) {
            if (userList == null || userList.size() == 0) {
                return;
            }
            int size = userList.size();
            // A new generator is seeded from the current time on every tick.
            Random random = new Random(System.currentTimeMillis());
            int randIndex = random.nextInt(size);
            // A repeat of the current index gets one more draw, which can repeat again; with two
            // students the same one shows twice in a row one time in four.
            if (selectedIndex == randIndex) {
                selectedIndex = random.nextInt(size);
            } else {
                selectedIndex = randIndex;
            }
            UserBean userBean = userList.get(selectedIndex);
            nameText.setText(userBean.getUserName());
            ImageLoader.getInstance().displayImage(userBean.getUserPhoto(), photoImageView, R.drawable.login_icon_default_avatar, R.drawable.login_icon_default_avatar);
            // The Handler uses the calling thread's looper; both the main-thread post and the
            // button call this on the main thread, so ticks stay there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pickNextUser();
                }
            }, 100);
        } else {
            // With no valid selection the stop branch does nothing, so nothing is sent.
            if (userList == null || selectedIndex == -1 || userList.size() <= selectedIndex) {
                return;
            }
            UserBean userBean = userList.get(selectedIndex);
            // Highlights the photo border, offers the reward, and sends the room action and the
            // server event with the picked student's jid.
            photoBrImageView.setImageResource(R.color.c47);
            rewardButton.setVisibility(View.VISIBLE);
            RoomActionSender.sendAction65(context, 22, userBean.getJid());
            ApiRequests2.sendSingleEvent(context, userBean.getJid(), 4);
        }
    }

    /**
     * Rewards a student in four places: a room message, the classroom cache score, the local user
     * record and a server event.
     */
    private void rewardUser(String jid, String userName) {
        RoomActionSender.sendReward(context, jid, userName + context.getResources().getString(R.string.tag_reward));
        ClassroomCache.addClassmateScore(context, jid);

        UserDao userDao = new UserDao(context);
        UserBean bean = userDao.queryByJid(jid);
        // With no local record only the local update is skipped; the room message, the cache and
        // the server call still go out.
        if (bean != null) {
            // Both the shown score and the class score go up by one, and the score time is set to
            // now.
            bean.setShowScore(bean.getShowScore() + 1);
            bean.setClassScore(bean.getClassScore() + 1);
            bean.setLastScoreTime(TimeUtil.now());
            userDao.save(bean);
        }
        ApiRequests2.sendSingleEvent(context, jid, 1);
    }
}
