/*
 * Shows a full-screen popup for one contact, with the contact's name, photo and four action
 * buttons: look, reward, remind and cast. The view and all of its listeners are built once,
 * lazily, in createPopup and then reused. Each button sends a room action addressed to
 * dealInfo.jid. Reward also raises the contact's score in the classroom cache and in the local
 * user table, and plays a slide-up animation. Reward, remind and cast each lock their button for
 * 2000 ms while an overlay plays. Only the look button calls back to the owner, through
 * Callback.onAction.
 */
package com.fenvolio.pclass.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.ContactAdapter;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;

public class DealPopup {

    private Context                     context;
    private PopupWindow                 popupWindow;
    private Callback                    callback;
    /**
     * Source of the displayed name and photo, and of the jid that every button action is addressed
     * to.
     */
    private ContactAdapter.ContactItem  dealInfo;

    public DealPopup(Context context,Callback callback, ContactAdapter.ContactItem dealInfo){
        this.context = context;
        this.dealInfo = dealInfo;
        this.callback = callback;
    }

    /**
     * Builds the popup on the first call and returns the cached instance after that, so show,
     * dismiss and isShowing all share one view tree and one set of listeners.
     */
    private PopupWindow createPopup() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_popup_deal,null);
            // Matches the parent in both dimensions and is focusable, so it covers the window and
            // takes key input while shown.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A tap on any area of the root that is not a button dismisses the popup; the buttons
            // consume their own clicks, so those clicks never reach this listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            ImageView vpd_img_photo = (ImageView) view.findViewById(R.id.vpd_img_photo);
            TextView vpd_txt_name = (TextView) view.findViewById(R.id.vpd_txt_name);
            final View vpd_btn_look = view.findViewById(R.id.vpd_btn_look);
            final View vpd_btn_reward = view.findViewById(R.id.vpd_btn_reward);
            final View vpd_btn_remind = view.findViewById(R.id.vpd_btn_remind);
            final View vpd_btn_cast = view.findViewById(R.id.vpd_btn_cast);
            final View vpd_anim = view.findViewById(R.id.vpd_anim);
            final TextView vpd_anim_txt = (TextView) view.findViewById(R.id.vpd_anim_txt);
            final View vpd_anim_remind = view.findViewById(R.id.vpd_anim_remind);
            final ImageView vpd_anim_remind_img = (ImageView) view.findViewById(R.id.vpd_anim_remind_img);
            final View vpd_anim_cast = view.findViewById(R.id.vpd_anim_cast);

            {
                vpd_txt_name.setText(dealInfo.userName);

                ImageLoader.getInstance().displayImage(dealInfo.userPhoto, vpd_img_photo, -1, R.drawable.login_icon_default_avatar);

                vpd_btn_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no callback, the look button does nothing: it sends no action
                        // either. Otherwise typed action 10 is sent first and the owner is
                        // notified afterwards.
                        if (callback != null) {
                            RoomActionSender.sendTypedAction(context, 10, dealInfo.jid);
                            callback.onAction();
                        }
                    }
                });

                vpd_btn_reward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reward text is the user name followed directly by the tag_reward
                        // string.
                        RoomActionSender.sendReward(context, dealInfo.jid, dealInfo.userName + context.getResources().getString(R.string.tag_reward));

                        ClassroomCache.addClassmateScore(context, dealInfo.jid);

                        // The local record is updated only when a user row exists for this jid:
                        // showScore and classScore each go up by one and the time is stamped.
                        // Without a row, only the broadcast, the cache and the event below take
                        // effect.
                        UserDao userDao = new UserDao(context);
                        UserBean user = userDao.queryByJid(dealInfo.jid);
                        if (user != null) {
                            user.setShowScore(user.getShowScore() + 1);
                            user.setClassScore(user.getClassScore() + 1);
                            user.setLastScoreTime(TimeUtil.now());
                            userDao.save(user);
                        }

                        // The card rises from offset*8 to 0 in 300 ms and then moves to offset in
                        // 100 ms. For example, at a density of 2, offset is 10 px, so it travels
                        // 80 to 0 and then 0 to 10, which takes 400 ms in total.
                        final int offset = DisplayUtil.dpToPx(context, 5.0F);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(vpd_anim, "translationY", offset*8, 0);
                        animator.setDuration(300);
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(vpd_anim, "translationY", 0, offset);
                        animatorX.setDuration(100);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(animator);
                        // after() chains the 100 ms step so that it starts when the 300 ms rise
                        // ends, not in parallel with it.
                        animatorSet.play(animatorX).after(animator);
                        animatorSet.start();
                        // Shows the reward text at 600 ms, after the 400 ms motion has finished,
                        // and only if the popup is still on screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    vpd_anim_txt.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 600);
                        // Blocks repeated rewards for 2000 ms. The restore below moves the card
                        // back to its start position, offset*8, and hides the text, so the next
                        // click replays the same motion.
                        vpd_btn_reward.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindow != null) {
                                    vpd_btn_reward.setEnabled(true);
                                    vpd_anim.setTranslationY(offset*8);
                                    vpd_anim_txt.setVisibility(View.GONE);
                                }
                            }
                        }, 2000);
                        // The reward click also reports event 1 for this jid through the HTTP
                        // layer.
                        sendAction(dealInfo.jid, 1);
                    }
                });

                vpd_btn_remind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示动画
                        vpd_anim_remind.setVisibility(View.VISIBLE);
                        // The image's background must be an AnimationDrawable, or this cast
                        // throws. setVisible(true, true) restarts the frames from the first one
                        // before start.
                        AnimationDrawable animationDrawable = (AnimationDrawable) vpd_anim_remind_img.getBackground();
                        animationDrawable.setVisible(true, true);
                        animationDrawable.start();
                        vpd_btn_remind.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The button and overlay are restored after 2000 ms only while the
                                // popup is still showing.
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    vpd_btn_remind.setEnabled(true);
                                    vpd_anim_remind.setVisibility(View.GONE);
                                }
                            }
                        }, 2000);

                        // Remind sends typed action 7 and then reports event 2, the same way
                        // reward reports event 1.
                        RoomActionSender.sendTypedAction(context, 7, dealInfo.jid);
                        sendAction(dealInfo.jid, 2);
                    }
                });

                vpd_btn_cast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cast shows its overlay and locks its button for 2000 ms, as remind does.
                        // It sends typed action 26 but reports no event through sendAction.
                        vpd_anim_cast.setVisibility(View.VISIBLE);
                        vpd_btn_cast.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    vpd_btn_cast.setEnabled(true);
                                    vpd_anim_cast.setVisibility(View.GONE);
                                }
                            }
                        }, 2000);
                        RoomActionSender.sendTypedAction(context, 26, dealInfo.jid);

                        final int offset = DisplayUtil.dpToPx(context, 5.0F);
                        // Same rise-and-settle motion as the reward card, applied to the cast
                        // overlay.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(vpd_anim_cast, "translationY", offset*8, 0);
                        animator.setDuration(300);
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(vpd_anim_cast, "translationY", 0, offset);
                        animatorX.setDuration(100);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(animator);
                        animatorSet.play(animatorX).after(animator);
                        animatorSet.start();
                    }
                });

            }
            popupWindow.setTouchable(true);
            // Returning false never consumes a touch, so every touch goes on to normal dispatch.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // A non-null background is what lets PopupWindow handle outside touches and the back
            // key on older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        return popupWindow;
    }

    public DealPopup show(Activity activity) {
        // Anchors the popup to the activity's decor view.
        return show(activity.getWindow().getDecorView());
    }

    public DealPopup show(View parent) {
        // Centred at the top, with the y offset set to the status bar height so the popup starts
        // just below the status bar.
        createPopup().showAtLocation(parent,
                Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,
                DisplayUtil.getStatusBarHeight(parent.getContext()));
        return this;
    }


    /**
     * Both dismiss and isShowing go through createPopup, so calling either before the first show
     * still inflates the view.
     */
    public void dismiss() {
        if (isShowing()) {
            createPopup().dismiss();
        }
    }

    public boolean isShowing() {
        return createPopup().isShowing();
    }

    /**
     * Reports a single button event for toJid through the HTTP layer; buttonId is 1 for reward and
     * 2 for remind.
     */
    public void sendAction(String toJid, int buttonId) {
        ApiRequests2.sendSingleEvent(context, toJid, buttonId);
    }

    /**
     * Implemented by the owner; called only after the look action has been sent.
     */
    public static interface Callback {

        void onAction();

    }

}
