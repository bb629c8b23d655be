/*
 * Shows a list of whiteboard answer images in a swipeable pager with one PhotoView per answer, and
 * lets the user switch each answer between its raw and preview-URL image, rotate it, reward its
 * author and publish it as the room's pushed answer. newInstance sets the answers, start position
 * and flags on the instance; onViewCreated builds the pages and listeners, and updatePushState
 * then sets the push controls from the pushing flag. Pushing is a round trip: sendPushState hands
 * a PRoomInfo to ClassroomCache.updateRoomInfo, pushHandler reacts to the result, and StateEvent
 * posts from EventBus decide pushing by comparing the room's answer image with the current page's
 * nowUrl. Each WbAnswerBean's nowUrl is the shared record of which URL its page shows, and it is
 * what gets pushed and matched. When the Windows sync preference is on, page changes, image
 * switches, rotations and closing also send room actions.
 */
package com.fenvolio.pclass.page.courseware;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.image.loader.ImageDisplayer;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.StateEvent;
import com.fenvolio.pclass.device.ImageUrlUtil;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerViewerFragment extends BaseFragment {

    private ViewPager viewPager;
    private int position;
    /**
     * Must be non-empty and hold an entry at position, because onViewCreated reads answers.get(0)
     * and answers.get(position) before any page exists.
     */
    private List<WbAnswerBean> answers;
    private TextView pushHint;
    private Button pushButton, toggleButton;
    /**
     * User id of the answer being pushed, or empty when not pushing; updatePushState rewrites it
     * whenever the pushing state is applied.
     */
    private String pushedUserId = "";
    /**
     * When true, onViewCreated hides the push, switch, reward and hint views, and updatePushState
     * never shows the switch button again.
     */
    private boolean readOnly;

    /**
     * Every value is stored in plain fields rather than in the argument Bundle, so it exists only
     * on this instance.
     */
    public static AnswerViewerFragment newInstance(int position, List<WbAnswerBean> answers, boolean readOnly, boolean pushing) {
        AnswerViewerFragment fragment = new AnswerViewerFragment();
        fragment.answers = answers;
        fragment.readOnly = readOnly;
        fragment.position = position;
        fragment.pushing = pushing;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView limits StateEvent delivery to the
        // lifetime of the view that eventSubscribe reads from.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.layout_fragment_answer_big, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Action code 69 is sent on teardown only while the sync preference is on.
        if (LoginPrefs.isSynWithWindows(getAppContext())) {
            RoomActionSender.sendSimpleAction(getAppContext(), 69);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.vpsab_viewpager);
        final TextView userName = (TextView) view.findViewById(R.id.txt_answer);
        TextView tag = (TextView) view.findViewById(R.id.tag_answer);
        pushHint = (TextView) view.findViewById(R.id.vpsab_txt_pushhint);
        final View animView = view.findViewById(R.id.vpsab_anim);
        final TextView animTextView = (TextView) view.findViewById(R.id.vpsab_anim_txt);
        pushButton = (Button) view.findViewById(R.id.vpsab_btn_push);
        toggleButton = (Button) view.findViewById(R.id.vpsab_btn_change);
        final Button rewardButton = (Button) view.findViewById(R.id.vpsab_btn_reward);
        View closeButton = view.findViewById(R.id.vpsab_btn_close);
        View titleMark = view.findViewById(R.id.title_mark);
        final TextView txt_marker = (TextView) view.findViewById(R.id.txt_marker);
        final TextView txt_score = (TextView) view.findViewById(R.id.txt_score);

        // Whether the mark header appears depends only on the first answer having a markJid, but
        // its texts come from the answer at position.
        if (!StringUtils.isEmpty(answers.get(0).getMarkJid())) {
            titleMark.setVisibility(View.VISIBLE);
            txt_marker.setText(answers.get(position).getMarkName());
            // A mark point of -1 shows the literal placeholder text in place of a number.
            txt_score.setText(answers.get(position).getMarkPoint() == -1 ? "未评" : String.valueOf(answers.get(position).getMarkPoint()));
        }

        final List<PhotoView> photoViews = new ArrayList<>();

        // One PhotoView is made per answer up front, so photoViews and answers share indexes and
        // the adapter count equals the answer count.
        for (WbAnswerBean answer : answers) {
            PhotoView photoView = new PhotoView(getAppContext());
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView imageView, float v, float v1) {
                    // Taps do nothing except show a toast while pushing.
                    if (pushing) {
                        ToastUtil.show((getAppContext()), R.string.tag_in_push_state);
                    }
                }
            });
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    if (pushing) {
                        ToastUtil.show((getAppContext()), R.string.tag_in_push_state);
                    }
                }
            });
            photoViews.add(photoView);
            // The first URL is the raw image when markJid is empty or equals "xman", otherwise the
            // preview URL; onPageSelected later uses only the empty check, so revisiting a page
            // whose markJid is "xman" switches it to the preview URL.
            if (StringUtils.isEmpty(answer.getMarkJid()) || answer.getMarkJid().equals("xman")) {
                answer.nowUrl = answer.getUserWbImg();
            } else {
                answer.nowUrl = ImageUrlUtil.toPreviewImageUrl(answer.getUserWbImg());
            }
        }

        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the PhotoView itself as the key, so identity comparison
                // is enough.
                return view == o;
            }

            @Override
            public int getCount() {
                return photoViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView photoView = photoViews.get(position);
                // Only page 0 gets the chained call when created; the image for every other page
                // is set by onPageSelected.
                if (position == 0) {
                    com.a.a.e_2.b(getAppContext())
                            .a(answers.get(position).nowUrl)
                            .a(R.drawable.whiteboard_icon_ximage_loading)
                            .a(photoViews.get(position));
                }
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The PhotoView stays in photoViews after its page is destroyed, so its bitmap is
                // recycled and cleared here, and the page needs its image set again by
                // onPageSelected when it is shown again.
                PhotoView photoView = photoViews.get(position);

                Drawable drawable = photoView.getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    photoView.setImageBitmap(null);
                }

                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection recomputes the page's URL, sets the switch label to match it,
                // refreshes the header texts and, when syncing, sends the answer as the current
                // result.
                WbAnswerBean bean = answers.get(position);
                String url;
                if (!StringUtils.isEmpty(bean.getMarkJid())) {
                    url = ImageUrlUtil.toPreviewImageUrl(bean.getUserWbImg());
                    // The label is the only record of which image is showing: the switch button's
                    // click compares its text with this string to pick the next URL, so the label
                    // and nowUrl must be changed together.
                    toggleButton.setText(getAppContext().getResources().getString(R.string.tag_btn_lookself));
                } else {
                    url = bean.getUserWbImg();
                    toggleButton.setText(getAppContext().getResources().getString(R.string.tag_btn_lookmark));
                }
                bean.nowUrl = url;
                com.a.a.e_2.b(getAppContext())
                        .a(url)
                        .a(R.drawable.whiteboard_icon_ximage_loading)
                        .a(photoViews.get(position));
                userName.setText(bean.getUserName());
                txt_marker.setText(bean.getMarkName());
                txt_score.setText(bean.getMarkPoint() == -1 ? "未评" : String.valueOf(bean.getMarkPoint()));

                if (LoginPrefs.isSynWithWindows(getAppContext())) {
                    RoomActionSender.sendAnswerResult(getAppContext(), bean);
                }
            }
        });
        // Called after the listener is attached so that a start page other than the current one
        // goes through onPageSelected.
        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(0);

        if (pushing) {
            pushedUserId = answers.get(position).getUserId();
        }

        // With no user name, the tag view is hidden and the name view keeps its layout text.
        if (!StringUtils.isEmpty(answers.get(position).getUserName())) {
            userName.setText(answers.get(position).getUserName());
        } else {
            tag.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(answers.get(0).getMarkJid())) {
            titleMark.setVisibility(View.VISIBLE);
        }

        // Non-online users get the same stripped view as read-only mode.
        if (readOnly || !LoginPrefs.isOnlineUser(getAppContext())) {
            pushButton.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
            rewardButton.setVisibility(View.GONE);
            pushHint.setVisibility(View.GONE);
        }

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newUrl;
                // The label tag_btn_lookself means the preview is showing, so the click moves to
                // the raw image and sends action 75; any other label moves to the preview URL and
                // sends action 74.
                if (toggleButton.getText().toString().equals(getAppContext().getResources().getString(R.string.tag_btn_lookself))) {
                    newUrl = answers.get(viewPager.getCurrentItem()).getUserWbImg();
                    toggleButton.setText(getAppContext().getResources().getString(R.string.tag_btn_lookmark));

                    if (LoginPrefs.isSynWithWindows(getAppContext())) {
                        RoomActionSender.sendSimpleAction(getAppContext(), 75);
                    }
                } else {
                    newUrl = ImageUrlUtil.toPreviewImageUrl(answers.get(viewPager.getCurrentItem()).getUserWbImg());
                    toggleButton.setText(getAppContext().getResources().getString(R.string.tag_btn_lookself));
                    if (LoginPrefs.isSynWithWindows(getAppContext())) {
                        RoomActionSender.sendSimpleAction(getAppContext(), 74);
                    }
                }
                // Storing the new URL in nowUrl keeps pushes and eventSubscribe's match in line
                // with what the page now shows; a push started before the switch no longer matches
                // on the next StateEvent.
                answers.get(viewPager.getCurrentItem()).nowUrl = newUrl;
                ImageDisplayer.getInstance()
                        .display(newUrl, photoViews.get(viewPager.getCurrentItem()), R.drawable.whiteboard_icon_ximage_loading, R.drawable.whiteboard_icon_ximage_fail);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside push mode the fragment is removed at once; during a push an online user
                // must confirm, and anyone else gets a toast and stays.
                if (!pushing) {
                    getFragmentManager().beginTransaction().remove(AnswerViewerFragment.this).commitAllowingStateLoss();
                } else {
                    if (LoginPrefs.isOnlineUser(getAppContext())) {
                        new FrameDialog.Builder(getActivity())
                                .setMessage(R.string.tag_exit_push)
                                .setPositiveButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                        //发送状态，退出
                                        sendPushState(false);
                                        // Removal does not wait for the push result; pushHandler
                                        // ignores results once isRemoving is true.
                                        getFragmentManager().beginTransaction().remove(AnswerViewerFragment.this).commitAllowingStateLoss();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        ToastUtil.show((getAppContext()), R.string.tag_in_push_state);
                    }
                }
            }
        });


        view.findViewById(R.id.vpsab_btn_90l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoView photoView = photoViews.get(viewPager.getCurrentItem());
                // setRotationBy turns the view itself and adds to its current rotation, so each
                // page keeps its own angle across page changes.
                photoView.setRotationBy(-90);

                if (LoginPrefs.isSynWithWindows(getAppContext())) {
                    RoomActionSender.sendSimpleAction(getAppContext(), 70);
                }
            }
        });
        view.findViewById(R.id.vpsab_btn_90r).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoView photoView = photoViews.get(viewPager.getCurrentItem());
                photoView.setRotationBy(90);

                if (LoginPrefs.isSynWithWindows(getAppContext())) {
                    RoomActionSender.sendSimpleAction(getAppContext(), 71);
                }
            }
        });


        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reward sends a message made of the user name plus a fixed suffix, records it
                // in ClassroomCache, raises the local scores, plays the badge animation and
                // finally posts a single event with value 1.
                RoomActionSender.sendReward(getAppContext(), answers.get(viewPager.getCurrentItem()).getUserId(), answers.get(viewPager.getCurrentItem()).getUserName() + getAppContext().getResources().getString(R.string.tag_reward));
                ClassroomCache.recordReward(getAppContext(), answers.get(viewPager.getCurrentItem()).getUserId());

                UserDao userDao = new UserDao(getAppContext());
                UserBean userBean = userDao.queryByJid(answers.get(viewPager.getCurrentItem()).getUserId());
                if (userBean != null) {
                    // Both scores rise by one and lastScoreTime is set; StudentScoreFragment ranks
                    // by these scores and breaks ties with lastScoreTime.
                    userBean.setShowScore(userBean.getShowScore() + 1);
                    userBean.setClassScore(userBean.getClassScore() + 1);
                    userBean.setLastScoreTime(TimeUtil.now());
                    userDao.save(userBean);
                }

                // The badge starts 5 * offset below its place, i.e. 25dp; at a density of 2 that
                // is offset 10px and a start of 50px, sliding to 0 in 300 ms.
                final int offset = DisplayUtil.dip2px(getAppContext(), 5);
                animView.setVisibility(View.VISIBLE);
                ObjectAnimator show = ObjectAnimator.ofFloat(animView, "translationY", offset * 5, 0);
                show.setDuration(300);
                AnimatorSet set = new AnimatorSet();
                set.play(show);
                set.start();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRemoving() && animTextView != null) {
                            animTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 600); // 0.6秒后显示加分图标

                // Disabling the button for the 2000 ms run of the animation blocks a second reward
                // until the reset below restores it.
                rewardButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRemoving() && animTextView != null) {
                            rewardButton.setEnabled(true);
                            // The translation is put back to the start offset so the next reward
                            // animates from the same point.
                            animView.setTranslationY(offset * 5);
                            animTextView.setVisibility(View.GONE);
                            animView.setVisibility(View.GONE);
                        }
                    }
                }, 2000); // 2秒后隐藏加分图标

                ApiRequests2.sendSingleEvent(getAppContext(), answers.get(viewPager.getCurrentItem()).getUserId(), 1);
            }
        });

        updatePushState();
    }

    /**
     * Applies the pushing flag to the controls: in push mode the switch button is hidden and the
     * push button stops the push, otherwise it starts one.
     */
    public void updatePushState() {
        if (pushing) {
            toggleButton.setVisibility(View.GONE);
            pushButton.setText(getAppContext().getResources().getString(R.string.btn_push_over));
            // The id comes from the page shown when this runs, which may differ from the page that
            // was pushed.
            pushedUserId = answers.get(viewPager.getCurrentItem()).getUserId();
            pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until pushHandler gets message 291 or 293.
                    pushButton.setEnabled(false);
                    sendPushState(false);
                }
            });
            pushHint.setText(Html.fromHtml("正在推送<font color= '#5faee3'>" + answers.get(viewPager.getCurrentItem()).getUserName() + "</font>的答案"));
        } else {
            // The switch button comes back only for an answer with a markJid, outside read-only
            // mode, for an online user.
            if (!StringUtils.isEmpty(answers.get(viewPager.getCurrentItem()).getMarkJid())
                    && !readOnly && LoginPrefs.isOnlineUser(getAppContext())) {
                toggleButton.setVisibility(View.VISIBLE);
            }
            pushedUserId = "";
            pushButton.setText(getAppContext().getResources().getString(R.string.btn_push));
            pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushButton.setEnabled(false);
                    sendPushState(true);
                }
            });
            pushHint.setText("");
        }
    }

    /**
     * Set by newInstance, eventSubscribe and pushHandler; read by the tap toasts, the close button
     * and updatePushState.
     */
    public boolean pushing = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(StateEvent stateEvent) {
        PRoomInfo pRoomInfo = stateEvent.stateInfo;
        // Pushing is true only if the room's answer image equals the current page's nowUrl, so
        // swiping to another page or switching its image makes the next StateEvent report not
        // pushing.
        if (pRoomInfo.getWbAnswerImg() != null && pRoomInfo.getWbAnswerImg().equals(answers.get(viewPager.getCurrentItem()).nowUrl)) {
            pushing = true;
        } else {
            pushing = false;
        }
        updatePushState();
    }


    /**
     * The parameter shadows the field: true fills the room info from the current page, including
     * nowUrl, and false clears the student id, name and image while leaving the other fields as
     * the PRoomInfo constructor set them.
     */
    public void sendPushState(boolean pushing) {

        PRoomInfo proomInfo = new PRoomInfo(getAppContext());
        if (pushing) {
            proomInfo.setStudentId(answers.get(viewPager.getCurrentItem()).getUserId());
            proomInfo.setStudentName(answers.get(viewPager.getCurrentItem()).getUserName());
            proomInfo.setWbAnswerImg(answers.get(viewPager.getCurrentItem()).nowUrl);
            proomInfo.setMarkName(answers.get(viewPager.getCurrentItem()).getMarkName());
            proomInfo.setMarkScore(answers.get(viewPager.getCurrentItem()).getMarkPoint());
        } else {
            proomInfo.setStudentId(null);
            proomInfo.setStudentName(null);
            proomInfo.setWbAnswerImg(null);
        }

        ClassroomCache.updateRoomInfo(getAppContext(), proomInfo, pushHandler, true);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     */
    private Handler pushHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after removal, or before the views are bound, are dropped.
            if (isRemoving() || getAppContext() == null || pushButton == null) {
                return;
            }
            switch (msg.what) {
                // Because updatePushState labels the button before a send, the label still shows
                // the state from before the request, so reversing it gives the new state.
                case 291:
                    // flip the push state according to the button's current label
                    if (pushButton.getText().toString().equals(getAppContext().getResources().getString(R.string.btn_push_over))) {
                        pushing = false;
                    } else {
                        pushing = true;
                    }
                    updatePushState();
                    break;
                case 293:
                    break;
                default:
                    return;
            }
            // Reached only for messages 291 and 293; the default case returns first.
            pushButton.setEnabled(true);
        }
    };

}
