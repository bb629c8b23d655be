/*
 * Shows a full-screen popup that pages through student answer images. From it the user can push
 * the current answer to the classroom, switch between the marked preview and the original image,
 * rotate it, and reward the student. buildPopupWindow inflates and wires the window once;
 * showPopup then displays it and registers for StateEvent only when the user is not online. The
 * shared pushing flag blocks dismissal and decides which buttons show. pushAnswer sends a room
 * state through ClassroomCache, and the reply reaches messageHandler, which updates pushing and
 * calls refreshPushButtons. Each bean's nowUrl records which image version is on screen.
 */
package com.fenvolio.pclass.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.device.ImageUrlUtil;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.StateEvent;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 答案大图弹窗，支持推送、切换批阅图和奖励
 */
public class AnswerPushPopup {

    /**
     * Set only by refreshPushButtons: it holds the pushed student's name in push state and is
     * empty otherwise.
     */
    private TextView pushHintView;
    /**
     * The current item is the index into answers used by every button handler, pushAnswer,
     * eventSubscribe and getCurrentImageUrl, so none of them may run before buildPopupWindow.
     */
    private ViewPager viewPager;
    /**
     * Null until the first buildPopupWindow call; later calls return this same instance.
     */
    private PopupWindow popupWindow;
    private Context context;
    /**
     * One pager page per entry; buildPopupWindow, onPageSelected and the change button write each
     * entry's nowUrl.
     */
    private List<WbAnswerBean> answers;
    /**
     * Holds the current answer's user id while pushing and "" otherwise; read through
     * getPushingUserId.
     */
    private String pushingUserId = "";//正在推送的userId

    private int startIndex;
    /**
     * The constructor value can only be turned from false to true, which happens in
     * buildPopupWindow when the user is not online.
     */
    private boolean readOnly;

    //是否正在推送
    public boolean pushing = false;

    /**
     * Its label also serves as state: tag_btn_lookself means the marked preview is on screen, and
     * tag_btn_lookmark means the original is.
     */
    Button changeButton;
    /**
     * messageHandler reads this label to tell a finished stop request (btn_push_over) from a
     * finished start request.
     */
    Button pushButton;

    /**
     * Only stores the arguments; no view exists until showPopup. index must be a valid position in
     * image, because it is read directly at build time.
     */
    public AnswerPushPopup(Context context, int index, List<WbAnswerBean> image, boolean readonly, boolean pushing) {
        super();
        this.context = context;
        this.answers = image;
        this.readOnly = readonly;
        this.startIndex = index;
        this.pushing = pushing;
    }

    /**
     * Returns the cached window; on the first call it inflates the layout and attaches every
     * listener. activity supplies the sync context, the dialog owner and the screen height.
     */
    private PopupWindow buildPopupWindow(final Activity activity) {
        if (null == popupWindow) {
            // Inflated with no parent and wrapped in a focusable window sized -1 by -1
            // (MATCH_PARENT), so the back key can reach the key listener on baseView.
            final View view = LayoutInflater.from(context).inflate(R.layout.layout_fragment_answer_big, null);
            // 初始化Popupwindow
            popupWindow = new PopupWindow(view, -1, -1, true);

            View baseView = view.findViewById(R.id.vpsab_baseView);//用于处理返回键
            // When the device model string contains "TAB 2", the content is padded below the
            // status bar and the window height is set to the full display height.
            if (android.os.Build.MODEL.contains("TAB 2")) {
                baseView.setPadding(0, DisplayUtil.getStatusBarHeight(context), 0, 0);
                popupWindow.setHeight(activity.getResources().getDisplayMetrics().heightPixels);
            }

            final TextView answerText = (TextView) view.findViewById(R.id.txt_answer);
            TextView tagAnswerView = (TextView) view.findViewById(R.id.tag_answer);
            pushHintView = (TextView) view.findViewById(R.id.vpsab_txt_pushhint);
            final View animView = view.findViewById(R.id.vpsab_anim);
            final TextView animTextView = (TextView) view.findViewById(R.id.vpsab_anim_txt);

            pushButton = (Button)view.findViewById(R.id.vpsab_btn_push);
            changeButton = (Button) view.findViewById(R.id.vpsab_btn_change);
            final Button rewardButton = (Button) view.findViewById(R.id.vpsab_btn_reward);
            View closeButton = view.findViewById(R.id.vpsab_btn_close);

            View titleMark = view.findViewById(R.id.title_mark);
            final TextView txtMarker = (TextView) view.findViewById(R.id.txt_marker);
            final TextView txtScore = (TextView) view.findViewById(R.id.txt_score);
            // The mark row appears only when the first answer has a marker jid, and its text comes
            // from the answer at startIndex. A mark point of -1 shows 未评; 8 shows "8".
            if (!StringUtils.isEmpty(answers.get(0).getMarkJid())) {
                titleMark.setVisibility(View.VISIBLE);
                txtMarker.setText(answers.get(startIndex).getMarkName());
                txtScore.setText(answers.get(startIndex).getMarkPoint() == -1 ? "未评" : String.valueOf(answers.get(startIndex).getMarkPoint()));
            }

            viewPager = (ViewPager) view.findViewById(R.id.vpsab_viewpager);
            final List<PhotoView> photoViews = new ArrayList<PhotoView>();
            // One PhotoView is built per answer up front, so the adapter and the buttons address
            // pages by the same index.
            for (WbAnswerBean ans : answers) {
                final PhotoView image = new PhotoView(context);
                // Both tap listeners follow the same rule: dismiss when not pushing, otherwise
                // only show the in-push toast.
                image.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView imageView, float x, float y) {
                        if (!pushing) {
                            popupWindow.dismiss();
                        } else {
                            ToastUtil.showToast(context, R.string.tag_in_push_state);
                        }
                    }
                });
                image.setOnViewTapListener(new OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        if (!pushing) {
                            popupWindow.dismiss();
                        } else {
                            ToastUtil.showToast(context, R.string.tag_in_push_state);
                        }
                    }
                });
                photoViews.add(image);
                // The initial nowUrl is the original image when there is no marker jid or it
                // equals "xman"; otherwise it is the preview URL built by ImageUrlUtil.
                if (StringUtils.isEmpty(ans.getMarkJid()) || ans.getMarkJid().equals("xman")) {
                    ans.nowUrl = ans.getUserWbImg();
                } else {
                    ans.nowUrl = ImageUrlUtil.toPreviewImageUrl(ans.getUserWbImg());
                }
            }
            // Serves the prebuilt views, with each page view as its own key, so isViewFromObject
            // is an identity check.
            final PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public int getCount() {
                    return photoViews.size();
                }

                // Recycles the page's bitmap and clears the image before removing the view, so a
                // page that returns has no picture until something loads it again.
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    final ImageView image = photoViews.get(position);
                    Drawable drawable = image.getDrawable();
                    if (null != drawable && drawable instanceof BitmapDrawable) {
                        Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
                        if (null != mBitmap && !mBitmap.isRecycled()) {
                            mBitmap.recycle();
                        }
                        image.setImageBitmap(null);
                    }
                    ((ViewPager) container).removeView(image);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    final ImageView view = photoViews.get(position);
                    // Only position 0 loads its image here; every other page gets its image from
                    // onPageSelected.
                    if (position == 0) {
                        com.a.a.e_2.b(context).a(answers.get(position).nowUrl).a(photoViews.get(position));
                    }
                    container.addView(view);
                    return view;
                }
            };
            viewPager.setAdapter(pagerAdapter);
            viewPager.a(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Picks the preview URL for any non-empty marker jid and the original otherwise.
                // It resets the change label to match, stores nowUrl, loads the image into that
                // page, refreshes the name and mark row, and sends the selection when syncing is
                // on.
                @Override
                public void onPageSelected(int position) {
                    String url = null;
                    WbAnswerBean bean = answers.get(position);
                    //按钮文字及图片本地切换
                    if (!StringUtils.isEmpty(bean.getMarkJid())) {
                        url = ImageUrlUtil.toPreviewImageUrl(bean.getUserWbImg());
                        changeButton.setText(context.getResources().getString(R.string.tag_btn_lookself));
                    } else {
                        url = bean.getUserWbImg();
                        changeButton.setText(context.getResources().getString(R.string.tag_btn_lookmark));
                    }
                    bean.nowUrl = url;
                    com.a.a.e_2.b(context).a(url).a(photoViews.get(position));
                    answerText.setText(bean.getUserName());

                    //更新打分
                    txtMarker.setText(bean.getMarkName());
                    txtScore.setText(bean.getMarkPoint() == -1 ? "未评" : String.valueOf(bean.getMarkPoint()));

                    //同步翻页到窗口
                    if (LoginPrefs.isSynWithWindows(activity.getApplicationContext())) {
                        RoomActionSender.sendPageSelected(activity.getApplicationContext(), bean);
                    }
                }
            });
            // Sets the start page before the push owner is recorded. ViewPager raises an offscreen
            // limit below 1 to 1, so neighbour pages stay attached.
            viewPager.setCurrentItem(startIndex);
            viewPager.setOffscreenPageLimit(0);
            if (pushing) {
                pushingUserId = answers.get(startIndex).getUserId();
            }

            // An empty name hides the answer tag label instead of showing blank text.
            if (!StringUtils.isEmpty(answers.get(startIndex).getUserName())) {
                answerText.setText(answers.get(startIndex).getUserName());
            } else {
                tagAnswerView.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(answers.get(0).getMarkJid())) {
                titleMark.setVisibility(View.VISIBLE);
            }

            // An editable popup becomes read-only for a user who is not online. Read-only hides
            // push, change, reward and the hint, but rotate and close stay usable.
            if (!readOnly) {
                readOnly = !LoginPrefs.isOnlineUser(context);
            }
            if (readOnly) {
                pushButton.setVisibility(View.GONE);
                changeButton.setVisibility(View.GONE);
                rewardButton.setVisibility(View.GONE);
                pushHintView.setVisibility(View.GONE);
            }

            // Toggles the current page: with label tag_btn_lookself it loads the original, sets
            // tag_btn_lookmark and sends action 75; otherwise it loads the preview, sets
            // tag_btn_lookself and sends 74. Updating nowUrl makes a later push send the version
            // on screen.
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentUrl;
                    if (changeButton.getText().toString().equals(context.getResources().getString(R.string.tag_btn_lookself))) {
                        currentUrl = answers.get(viewPager.getCurrentItem()).getUserWbImg();
                        changeButton.setText(context.getResources().getString(R.string.tag_btn_lookmark));
                        //同步窗口
                        if (LoginPrefs.isSynWithWindows(activity.getApplicationContext())) {
                            RoomActionSender.sendAction(activity.getApplicationContext(), 75);
                        }
                    } else {
                        currentUrl = ImageUrlUtil.toPreviewImageUrl(answers.get(viewPager.getCurrentItem()).getUserWbImg());
                        changeButton.setText(context.getResources().getString(R.string.tag_btn_lookself));
                        //同步窗口
                        if (LoginPrefs.isSynWithWindows(activity.getApplicationContext())) {
                            RoomActionSender.sendAction(activity.getApplicationContext(), 74);
                        }
                    }
                    answers.get(viewPager.getCurrentItem()).nowUrl = currentUrl;
                    ImageLoader.getInstance().displayImage(currentUrl, photoViews.get(viewPager.getCurrentItem()), R.drawable.whiteboard_icon_ximage_loading, R.drawable.whiteboard_icon_ximage_fail);
                }
            });

            // When not pushing, this dismisses at once. When pushing, an online user gets a
            // confirm dialog whose yes button sends the stop request and dismisses without waiting
            // for the handler reply; anyone else gets the toast.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AnswerPushPopup.this.pushing) {
                        popupWindow.dismiss();
                    } else {
                        if (LoginPrefs.isOnlineUser(context)) {
                            FrameDialog dialog = new FrameDialog.Builder(activity)
                                    .setMessage(R.string.tag_exit_push)
                                    .setPositiveButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            pushAnswer(false);
                                            popupWindow.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .create();
                            dialog.show();
                        } else {
                            ToastUtil.showToast(context, R.string.tag_in_push_state);
                        }
                    }
                }
            });

            // Rotation accumulates on the current PhotoView itself, so it stays with that page
            // after paging away.
            view.findViewById(R.id.vpsab_btn_90l).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoViews.get(viewPager.getCurrentItem()).setRotationBy(-90f);
                    //同步到窗口
                    if (LoginPrefs.isSynWithWindows(activity.getApplicationContext())) {
                        RoomActionSender.sendAction(activity.getApplicationContext(), 70);
                    }
                }
            });

            view.findViewById(R.id.vpsab_btn_90r).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoViews.get(viewPager.getCurrentItem()).setRotationBy(90f);
                    //同步到窗口
                    if (LoginPrefs.isSynWithWindows(activity.getApplicationContext())) {
                        RoomActionSender.sendAction(activity.getApplicationContext(), 71);
                    }
                }
            });

            // Sends the reward message, records the student locally, adds 1 to both show and class
            // score in the local database when the user row exists, plays the badge animation,
            // then requests a reward of 1 over the network.
            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //向通讯组件发送奖励
                    RoomActionSender.sendReward(context, answers.get(viewPager.getCurrentItem()).getUserId(), answers.get(viewPager.getCurrentItem()).getUserName() + context.getResources().getString(R.string.tag_reward));
                    //添加本地被奖励的学生id
                    ClassroomCache.addRewardedStudent(context, answers.get(viewPager.getCurrentItem()).getUserId());
                    //更新数据库，添加加分项
                    UserDao dao = new UserDao(context);
                    UserBean userBean = dao.queryByJid(answers.get(viewPager.getCurrentItem()).getUserId());
                    if (null != userBean) {
                        userBean.setShowScore(userBean.getShowScore() + 1);
                        userBean.setClassScore(userBean.getClassScore() + 1);
                        userBean.setLastScoreTime(TimeUtil.getCurrentTime());
                        dao.save(userBean);
                    }

                    // The badge starts five times 5 dp (25 dp) below its resting place and slides
                    // up to 0 over 300 ms.
                    final int downY = DisplayUtil.dip2px(context, 5.0f);
                    animView.setVisibility(View.VISIBLE);
                    final ObjectAnimator animator = ObjectAnimator.ofFloat(animView, "translationY", downY * 5, 0);
                    animator.setDuration(300);
                    final AnimatorSet set = new AnimatorSet();
                    set.play(animator);
                    set.start();

                    // The badge text step checks isShowing so it does not show after the window
                    // is gone.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != popupWindow && popupWindow.isShowing()) {
                                animTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 600);
                    // Disabled for 2000 ms to block repeat rewards. The reset checks only that the
                    // window exists, not that it is showing, and puts the badge back at its start
                    // offset hidden.
                    rewardButton.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != popupWindow) {
                                rewardButton.setEnabled(true);
                                animView.setTranslationY(downY * 5);
                                animTextView.setVisibility(View.GONE);
                                animView.setVisibility(View.GONE);
                            }
                        }
                    }, 2000);

                    //网络请求，打赏
                    ApiRequests2.rewardStudent(context, answers.get(viewPager.getCurrentItem()).getUserId(), 1);
                }
            });

            // Needs viewPager and both push-related views assigned, so it can only run after the
            // lookups above.
            refreshPushButtons();

            // The interceptor returns false, so every touch reaches the content as usual.
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // On dismiss, the active count is changed after 300 ms, the EventBus registration is
            // dropped (any exception is only logged), and sync exit action 69 is sent when syncing
            // is on.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppBaseActivity.changeActiveCount(true);
                        }
                    }, 300);

                    //反注冊EventBus
                    try {
                        EventBus.getDefault().unregister(AnswerPushPopup.this);
                    } catch (Exception e) {
                        Logger.e(getClass() + "- " + e.toString());
                    }
                    //退出同步
                    if (null != activity && LoginPrefs.isSynWithWindows(activity.getApplicationContext())) {
                        RoomActionSender.sendAction(activity.getApplicationContext(), 69);
                    }
                }
            });
            // Consumes the back key whether it dismisses or only shows the push toast; all other
            // keys pass through.
            baseView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean res = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!pushing) {
                            popupWindow.dismiss();
                        } else {
                            ToastUtil.showToast(context, R.string.tag_in_push_state);
                        }
                        res = true;
                    }
                    return res;
                }
            });
        }
        return popupWindow;
    }

    /**
     * Push state hides the change button, labels the button btn_push_over and records the current
     * user id; otherwise the change button shows only for a marked answer and the id is cleared.
     * Each click disables the button until messageHandler re-enables it.
     */
    public void refreshPushButtons() {
        if (pushing) {
            changeButton.setVisibility(View.GONE);
            pushButton.setText(context.getResources().getString(R.string.btn_push_over));
            pushingUserId = answers.get(viewPager.getCurrentItem()).getUserId();
            pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushButton.setEnabled(false);
                    pushAnswer(false);
                }
            });
            // The hint is HTML, with the student's name colored inside the fixed sentence.
            pushHintView.setText(Html.fromHtml("正在推送<font color= '#5faee3'>" + answers.get(viewPager.getCurrentItem()).getUserName() + "</font>的答案"));
        } else {
            if (!StringUtils.isEmpty(answers.get(viewPager.getCurrentItem()).getMarkJid())) {
                changeButton.setVisibility(View.VISIBLE);
            }
            pushingUserId = "";
            pushButton.setText(context.getResources().getString(R.string.btn_push));
            pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushButton.setEnabled(false);
                    pushAnswer(true);
                }
            });
            pushHintView.setText("");
        }
    }

    /**
     * Builds or reuses the window and anchors it at the top of the decor view. EventBus
     * registration happens only for users who are not online, so eventSubscribe reaches only them.
     * Returns this so calls can be chained.
     */
    public AnswerPushPopup showPopup(Activity activity) {
        View parent = activity.getWindow().getDecorView();
        PopupWindow pop = buildPopupWindow(activity);
        pop.showAtLocation(parent, Gravity.TOP, 0, 0);
        //注册EventBus，在线用户不注册
        if (!LoginPrefs.isOnlineUser(context)) {
            EventBus.getDefault().register(this);
        }
        // The active count changes only if the window actually ended up showing.
        if (isPopupShowing()) {
            AppBaseActivity.changeActiveCount(true);
        }
        return this;
    }

    /**
     * Does nothing when the window was never built.
     */
    public void dismissPopup() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * False before the first build as well as after dismissal.
     */
    public boolean isPopupShowing() {
        return null != popupWindow && popupWindow.isShowing();
    }

    /**
     * Runs on the main thread and sets pushing true exactly when the incoming answer image equals
     * the current page's nowUrl. A null image gives false. Only the flag changes; the buttons are
     * not refreshed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(StateEvent event) {
        PRoomInfo stateInfo = event.stateInfo;
        if (stateInfo.getWbAnswerImg() != null && stateInfo.getWbAnswerImg().equals(answers.get(viewPager.getCurrentItem()).nowUrl)) {
            pushing = true;
        } else {
            pushing = false;
        }
    }

    /**
     * A start request carries the current student's id, name, nowUrl image, mark name and score; a
     * stop request nulls id, name and image. The result returns to messageHandler, which is what
     * re-enables the push button.
     */
    public void pushAnswer(boolean push) {
        PRoomInfo info = new PRoomInfo(context);
        if (push) {
            info.setStudentId(answers.get(viewPager.getCurrentItem()).getUserId());
            info.setStudentName(answers.get(viewPager.getCurrentItem()).getUserName());
            info.setWbAnswerImg(answers.get(viewPager.getCurrentItem()).nowUrl);
            info.setMarkName(answers.get(viewPager.getCurrentItem()).getMarkName());
            info.setMarkScore(answers.get(viewPager.getCurrentItem()).getMarkPoint());
        } else {
            info.setStudentId(null);
            info.setStudentName(null);
            info.setWbAnswerImg(null);
        }
        ClassroomCache.updateRoomState(context, info, messageHandler, true);
    }

    /**
     * Created with the no-argument Handler constructor while the field initializes, so it is bound
     * to the looper of the thread that builds this object.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 291 flips pushing based on the push label, refreshes the buttons and then
                // falls into 293. Code 293 only re-enables the button, and any other code is
                // ignored.
                case 291:
                    if (pushButton.getText().toString().equals(context.getResources().getString(R.string.btn_push_over))) {//发送取消投放
                        pushing = false;
                    } else {//发送投放
                        pushing = true;
                    }
                    refreshPushButtons();
                    // 继续向下执行，恢复推送按钮可用
                case 293:
                    pushButton.setEnabled(true);
                    break;
            }
        }

    };

    /**
     * Returns "" when not pushing.
     */
    public String getPushingUserId() {
        return pushingUserId;
    }

    /**
     * Needs the popup to be built, since it reads the pager's current item.
     */
    public String getCurrentImageUrl() {
        return answers.get(viewPager.getCurrentItem()).nowUrl;
    }
}
