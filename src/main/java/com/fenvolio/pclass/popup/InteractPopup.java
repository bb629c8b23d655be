/*
 * Provides a drop-down menu of classroom shortcuts: test, lock, vote, reward, random naming and
 * race. Each shortcut either opens a helper popup or acts on the room. The menu view and helpers
 * are built once in createPopup. On every later call, createPopup re-reads room and helper state
 * so that each icon and label shows whether its feature is active. All six buttons share one click
 * listener, which dispatches by view id and then always closes the menu. Test opens or refreshes a
 * TestPageFragment. Lock toggles all classes through RoomController and reports the outcome with a
 * hint popup and an EventBus post.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.debounce.ClickDebouncer;
import com.obvivan.tools.dialog.CenterPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.SelectContactAdapter;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.callback.ListCallback;
import com.fenvolio.pclass.util.config.RunMode;
import com.fenvolio.pclass.page.courseware.BroadFragment;
import com.fenvolio.pclass.page.courseware.ChoiceStatFragment;
import com.fenvolio.pclass.page.courseware.PdfPageFragment;
import com.fenvolio.pclass.page.courseware.TestPageFragment;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.listener.RoomCallback;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.newbeans.LockAllEvent;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class InteractPopup {

    private Activity activity;
    private Context appContext;

    private PopupWindow popupWindow;

    private StudentRewardPopup rewardHelper;             // 给学生奖励
    private RacePopup         answerHelper;              // 抢答
    private VoteManagePopup voteHelper;
    private VoteCountPopup statsHelper;
    private NamePickPopup contactsHelper;              // 随机点名

    /**
     * Progress hint that stays on screen while a lock or unlock request is in flight.
     */
    private CenterPopup syncHint;

    private ImageView lockImg,testImg, voteImg, namedImg, raceImg;
    private TextView lockText, testText, voteText,namedText,raceText;

    private PopupWindow.OnDismissListener dismissListener;

    public InteractPopup(Activity activity){
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    /**
     * The view, listeners and helpers are created only once. The state refresh after the if-block
     * runs on every call, so each show reflects the current lock, vote, test, naming and race
     * state.
     */
    private PopupWindow createPopup() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(appContext).inflate(R.layout.view_popup_interact, null);
            // Sized to its content and focusable. Its placement relative to the anchor comes from
            // the offsets in show.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.POPAnim2);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // dismissListener is read only here, when the popup is first built.
            popupWindow.setOnDismissListener(dismissListener);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            View btnTest = view.findViewById(R.id.tag_interact_test);
            View btnLock = view.findViewById(R.id.tag_interact_lock);
            View btnVote = view.findViewById(R.id.tag_interact_vote);
            final View btnReward = view.findViewById(R.id.tag_interact_reward);
            View btnNamed = view.findViewById(R.id.tag_interact_named);
            View btnRace = view.findViewById(R.id.tag_interact_race);

            // All six buttons share clickListener. It is a field initializer, so it is already set
            // before any createPopup call.
            btnTest.setOnClickListener(clickListener);
            btnLock.setOnClickListener(clickListener);
            btnVote.setOnClickListener(clickListener);
            btnReward.setOnClickListener(clickListener);
            btnNamed.setOnClickListener(clickListener);
            btnRace.setOnClickListener(clickListener);

            lockText = (TextView)view.findViewById(R.id.txt_lock);
            lockImg = (ImageView) view.findViewById(R.id.lockImg);

            voteText = (TextView)view.findViewById(R.id.voteTxt);
            voteImg = (ImageView) view.findViewById(R.id.voteImg);

            testText= (TextView)view.findViewById(R.id.testTxt);
            testImg = (ImageView) view.findViewById(R.id.testImg);

            namedText= (TextView)view.findViewById(R.id.namedTxt);
            namedImg = (ImageView) view.findViewById(R.id.namedImg);

            raceText= (TextView)view.findViewById(R.id.raceTxt);
            raceImg = (ImageView) view.findViewById(R.id.raceImg);


            // These helpers live as long as this menu and are reused across shows, so state such
            // as isTaken persists between openings.
            syncHint = new CenterPopup(appContext).setMessageRes(R.string.tag_int_syn);

            rewardHelper = new StudentRewardPopup(appContext);
            answerHelper = new RacePopup(activity);

            contactsHelper = new NamePickPopup(appContext);
            statsHelper = new VoteCountPopup(activity);
            voteHelper = new VoteManagePopup(activity);

            // Stats and vote helpers feed each other. A stats result starts a vote with that
            // value, and a vote callback reopens the stats popup.
            statsHelper.setCallback(new Callback<Integer>() {
                @Override
                public void onResult(Integer reuslt) {
                    voteHelper.startVote(activity, reuslt);
                }
            });

            voteHelper.setCallback(new Callback<Integer>() {
                @Override
                public void onResult(Integer reuslt) {
                    statsHelper.show(activity);
                }
            });
            // When the reward helper returns a selection, a RewardListPopup lists it. Confirming
            // that list calls the reward button again, which runs through clickListener, reopens
            // the reward helper and closes this menu.
            rewardHelper.setSelectionListener(new ListCallback<SelectContactAdapter.SelectItem>() {
                @Override
                public void onListResult(List<SelectContactAdapter.SelectItem> reuslt) {
                    new RewardListPopup(appContext).setConfirmListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            btnReward.callOnClick();
                        }
                    }).show(activity, reuslt);

                }
            });
        }

        // isLocked decides both the label (unlock when locked) and the icon, so the button always
        // offers the opposite of the current state.
        lockText.setText(RoomStateHolder.PushStateManager.getInstance().isLocked() ? R.string.tag_btn_unlock : R.string.tag_btn_lock);
        lockImg.setBackgroundResource(RoomStateHolder.PushStateManager.getInstance().isLocked() ? R.drawable.fast_lock : R.drawable.fast_unlock);

        voteText.setTextColor(appContext.getResources().getColor(voteHelper.isTakenUp()? R.color.c50: R.color.white));
        voteImg.setBackgroundResource(voteHelper.isTakenUp() ? R.drawable.fast_statistics_open : R.drawable.fast_statistics);

        // Room state 8 to 11 inclusive highlights the test button with c50 and the open icon.
        // onTestClick uses the same range to choose its path.
        testText.setTextColor(appContext.getResources().getColor(RoomStateHolder.PushStateManager.getInstance().getState() >= 8 && RoomStateHolder.PushStateManager.getInstance().getState() <= 11 ? R.color.c50 : R.color.white));
        testImg.setBackgroundResource(RoomStateHolder.PushStateManager.getInstance().getState() >= 8 && RoomStateHolder.PushStateManager.getInstance().getState() <= 11 ? R.drawable.fast_question_open : R.drawable.fast_question);

        namedText.setTextColor(appContext.getResources().getColor(contactsHelper.isTaken()? R.color.c50: R.color.white));
        namedImg.setBackgroundResource(contactsHelper.isTaken() ? R.drawable.fast_contacts_open : R.drawable.fast_contacts);

        raceText.setTextColor(appContext.getResources().getColor(answerHelper.isTaken()? R.color.c50: R.color.white));
        raceImg.setBackgroundResource(answerHelper.isTaken() ? R.drawable.fast_answer_open : R.drawable.fast_answer);

        return popupWindow;
    }

    /**
     * Runs the handler for the clicked id and then dismisses the menu, even for an id that no case
     * matches.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tag_interact_test: {
                    onTestClick();
                }
                break;

                case R.id.tag_interact_lock: {
                    onLockClick(v);
                }
                break;

                case R.id.tag_interact_vote: {
                    onVoteClick();
                }
                break;

                case R.id.tag_interact_reward: {
                    onRewardClick(v);
                }
                break;

                case R.id.tag_interact_named: {
                    onNamedClick();
                }
                break;

                case R.id.tag_interact_race: {
                    onRaceClick();
                }
                break;

            }
            dismiss();
        }

    };

    private void onTestClick() {
        final FragmentManager fragmentManager = activity.getFragmentManager();
        if(RoomStateHolder.PushStateManager.getInstance().getState() >= 8 && RoomStateHolder.PushStateManager.getInstance().getState() <= 11){
            // In the 8 to 11 range, nothing happens if a ChoiceStatFragment is already attached.
            // Otherwise the test page is added or re-shown and given the current room info.
            ChoiceStatFragment fragment = (ChoiceStatFragment) fragmentManager.findFragmentByTag(ChoiceStatFragment.class.toString());
            if (fragment == null) {
                Fragment page  = fragmentManager.findFragmentByTag(TestPageFragment.class.toString());
                if (page == null) {
                    page = new TestPageFragment();
                    // commitAllowingStateLoss avoids an exception if the activity has already
                    // saved its state. The transaction still runs asynchronously, which is why the
                    // delay below is needed.
                    fragmentManager.beginTransaction().add(R.id.lag_viewgroup, page, TestPageFragment.class.toString()).commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag(TestPageFragment.class.toString())).commitAllowingStateLoss();
                }

                final Fragment page_fragement = page;
                // The 500 ms delay gives the fragment transaction time to execute before
                // onRoomInfo reaches the fragment.
                new Handler().postDelayed(new Runnable() {// 延迟执行操作
                    @Override
                    public void run() {
                        ((TestPageFragment)page_fragement).onRoomInfo(RoomStateHolder.PushStateManager.getInstance().getRoomInfo());
                    }
                }, 500);
            }
            // Returns here so that the screenshot path below runs only outside the 8 to 11 range.
            return;
        }

        // Picks the bitmap source. In PDF mode it uses the current page if a PdfPageFragment
        // exists. In board mode it uses the whiteboard screenshot only if that fragment exists and
        // is visible. Every other case captures the whole activity screen.
        if(RunMode.isPdfMode()){
            PdfPageFragment pdfPageFragment = (PdfPageFragment) fragmentManager.findFragmentByTag(PdfPageFragment.class.toString());
            showFragment(pdfPageFragment != null ? pdfPageFragment.captureCurrentPage() : DisplayUtil.captureScreen(activity));

        }else if(RunMode.isBoardMode()){
            BroadFragment broadFragment = (BroadFragment) fragmentManager.findFragmentByTag(BroadFragment.class.toString());
            showFragment(broadFragment != null && broadFragment.isVisibleToUser() ? broadFragment.getWbScreenshot() : DisplayUtil.captureScreen(activity));
        }else {
            showFragment(DisplayUtil.captureScreen(activity));
        }
    }


    /**
     * Adds a TestPageFragment, or re-shows the existing one, under the class-string tag. After 500
     * ms it hands the bitmap to the fragment, so the commit has run first.
     */
    private void showFragment(final Bitmap bitmap){
        final FragmentManager fragmentManager = this.activity.getFragmentManager();
        // The tag is Class.toString(), so this lookup matches only fragments added with the same
        // expression.
        TestPageFragment fragment = (TestPageFragment) fragmentManager.findFragmentByTag(TestPageFragment.class.toString());
        if (fragment == null) {
            fragment = new TestPageFragment();
            fragmentManager.beginTransaction().add(R.id.lag_viewgroup, fragment, TestPageFragment.class.toString()).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }

        final TestPageFragment fragment_tmp = fragment;
        new Handler().postDelayed(new Runnable() {// 延迟执行操作
            @Override
            public void run() {
                fragment_tmp.showBitmap(bitmap);
            }
        }, 500);
    }

    private void onLockClick(View clickView) {
        // Disables the button briefly so that repeated taps cannot queue several lock requests.
        ClickDebouncer.disableTemporarily(clickView);
        syncHint.show(activity);
         // Requests the inverse of the current lock state, so each click toggles all classes.
         RoomController.INSTANCE.lockAllClasses(appContext,!RoomStateHolder.PushStateManager.getInstance().isLocked(), new RoomCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(PRoomInfo result) {
                syncHint.dismiss();
                // Reads isLocked again after success, so the label and icon follow the updated
                // state rather than the requested one.
                lockText.setText(RoomStateHolder.PushStateManager.getInstance().isLocked() ? R.string.tag_btn_unlock : R.string.tag_btn_lock);
                lockImg.setBackgroundResource(RoomStateHolder.PushStateManager.getInstance().isLocked() ? R.drawable.fast_lock : R.drawable.fast_unlock);
                // Posts LockAllEvent on success only; other EventBus subscribers react to it.
                EventBus.getDefault().post(new LockAllEvent());
            }

            @Override
            public void onError(@NotNull Exception error) {
                syncHint.dismiss();
                // The toast shows error_lock followed by the exception text in square brackets.
                ToastUtil.showShortToastText(appContext, appContext.getResources().getString(R.string.error_lock)+"["+error+"]");
            }
        });

    }

    private void onVoteClick() {
        voteHelper.show(activity);
    }

    private void onRewardClick(View clickView) {
        // Debounces reward the same way as lock, so quick repeat taps do not open the reward
        // helper twice.
        ClickDebouncer.disableTemporarily(clickView);
        rewardHelper.show(activity);
    }

    private void onNamedClick() {
        contactsHelper.show(activity);
    }

    private void onRaceClick() {
        answerHelper.show(activity);
    }

    public InteractPopup show(View view) {
        // The x offset is the anchor width minus dt_25 and the y offset is minus dt_85, so the
        // menu drops from near the anchor's right edge and is lifted upward. For example, a 120 px
        // anchor with dt_25 resolving to 30 px gives x = 90.
        createPopup().showAsDropDown(view, view.getWidth()-(int)appContext.getResources().getDimension(R.dimen.dt_25), -(int)appContext.getResources().getDimension(R.dimen.dt_85));
        return this;
    }

    /**
     * Takes effect only when set before the first show, because createPopup passes it to the
     * PopupWindow only once, at creation.
     */
    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Unlike createPopup-based checks, this returns false before the first show instead of
     * building the view.
     */
    public boolean isShowing() {
        return popupWindow != null? popupWindow.isShowing() : false;
    }
}
