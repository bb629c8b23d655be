/*
 * Builds and shows the quick-action dropdown menu, inflating it and its child popups once and
 * refreshing every item's state on each show. showAt calls buildPopup, which on first use inflates
 * the layout, gives all six item buttons one shared ToolbarClickListener, and creates the loading
 * dialog and the student-pick, race-answer, roll-call, option-grid and vote popups. Every call
 * then re-reads the room lock state, vote enablement, room state and child-popup flags to set item
 * labels, colours and icons. The open and click methods act on those child popups, so they depend
 * on the menu having been shown once. setDismissListener must be called before the first showAt,
 * because the listener is only handed to the window when it is built.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.debounce.ClickDebouncer;
import com.obvivan.tools.popup.CenterPopup;
import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.answer.AnswerStatFragment;
import com.fenvolio.pclass.answer.CoursewareFragment;
import com.fenvolio.pclass.answer.QuestionPhotoFragment;
import com.fenvolio.pclass.answer.WbAnswerFragment;
import com.fenvolio.pclass.answer.WhiteboardPageFragment;
import com.fenvolio.pclass.config.StateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import static com.fenvolio.pclass.old.redis.RoomStateHolder.RedisConfig;

// 快捷操作弹窗
public class ActionMenuPopup {
    /**
     * The application context is used for inflation, resources and the loading dialog; the
     * activity is kept for showing child popups and reaching the fragment manager.
     */
    Context context;
    Activity activity;
    /**
     * One instance, built with a reference to this menu, receives clicks from all six item
     * buttons.
     */
    private View.OnClickListener buttonListener = new ToolbarClickListener(this);
    /**
     * Read only once, when buildPopup first creates the window.
     */
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Package-visible and null until the first buildPopup; isShowing and dismiss both check for
     * null.
     */
    PopupWindow popupWindow;

    /**
     * Package-visible so LockResultCallback can relabel the lock item when a toggle reply arrives.
     */
    TextView lockText;
    ImageView lockIcon;
    private TextView voteText;
    private ImageView voteIcon;
    private TextView gradeText, rollCallText, reportText;
    private ImageView gradeIcon, rollCallIcon, reportIcon;

    /**
     * Shown by onLockClick while the lock request runs, and closed by LockResultCallback.
     */
    CenterPopup loadingDialog;
    private StudentPickPopup studentPickPopup;
    private RaceAnswerPopup raceAnswerPopup;
    private RollCallPopup rollCallPopup;
    /**
     * optionGridPopup and votePopup are wired to each other through callbacks set in buildPopup.
     */
    GridPopup optionGridPopup;
    VotePopup votePopup;

    public ActionMenuPopup(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    /**
     * Returns the single window and creates it only on the first call. The refresh after the if
     * block runs on every call, so reopening the menu shows changes made since the last show.
     */
    private PopupWindow buildPopup() {
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
            // The last argument makes the window focusable; together with the background drawable
            // set below, this lets a touch outside the window dismiss it.
            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.popup_menu_animation);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new NoopTouchListener2(this));
            popupWindow.setOnDismissListener(dismissListener);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupView.setOnClickListener(new DismissClickListener(this));

            View lockItemBtn = popupView.findViewById(R.id.lockItemBtn);
            View resultItemBtn = popupView.findViewById(R.id.resultItemBtn);
            View optionItemBtn = popupView.findViewById(R.id.optionItemBtn);
            View sendItemBtn = popupView.findViewById(R.id.sendItemBtn);
            View shareItemBtn = popupView.findViewById(R.id.shareItemBtn);
            View saveItemBtn = popupView.findViewById(R.id.saveItemBtn);

            // All six buttons share one listener instance rather than getting one each.
            lockItemBtn.setOnClickListener(buttonListener);
            resultItemBtn.setOnClickListener(buttonListener);
            optionItemBtn.setOnClickListener(buttonListener);
            sendItemBtn.setOnClickListener(buttonListener);
            shareItemBtn.setOnClickListener(buttonListener);
            saveItemBtn.setOnClickListener(buttonListener);

            lockText = (TextView) popupView.findViewById(R.id.lock_all_text);
            lockIcon = (ImageView) popupView.findViewById(R.id.lock_all_icon);
            voteText = (TextView) popupView.findViewById(R.id.tv_tools_text);
            voteIcon = (ImageView) popupView.findViewById(R.id.iv_tools_icon);
            gradeText = (TextView) popupView.findViewById(R.id.tv_grade_text);
            gradeIcon = (ImageView) popupView.findViewById(R.id.iv_grade_icon);
            rollCallText = (TextView) popupView.findViewById(R.id.tv_send_student_text);
            rollCallIcon = (ImageView) popupView.findViewById(R.id.iv_send_student_icon);
            reportText = (TextView) popupView.findViewById(R.id.tv_class_report);
            reportIcon = (ImageView) popupView.findViewById(R.id.iv_class_report);
            loadingDialog = new CenterPopup(context);
            loadingDialog.setTextRes(R.string.str_loading_message);
            // 创建对话框
            studentPickPopup = new StudentPickPopup(context);
            raceAnswerPopup = new RaceAnswerPopup(activity);
            rollCallPopup = new RollCallPopup(activity);
            optionGridPopup = new GridPopup(activity);
            votePopup = new VotePopup(activity);

            // Cross-wires the option grid and vote popups through callbacks that hold this menu;
            // sendItemBtn is passed to the student-pick listener.
            optionGridPopup.setSelectCallback(new StartVoteCallback(this));
            votePopup.setResultCallback(new ShowOptionGridCallback(this));
            studentPickPopup.setListener(new GroupListCallback(this, sendItemBtn));
        }
        // The label and icon offer the opposite of the current state: when isRoomLocked is true,
        // the item shows str_unlock_all with lock_on.
        lockText.setText(
                RedisConfig.getInstance().isRoomLocked() ?
                        R.string.str_unlock_all : R.string.str_lock_all);
        lockIcon.setBackgroundResource(
                RedisConfig.getInstance().isRoomLocked() ?
                        R.drawable.lock_on : R.drawable.select_lock);

        // 是否启用了工具弹窗
        voteText.setTextColor(context.getResources().getColor(
                votePopup.isPopupEnabled() ?
                        R.color.color_menu_item_enable : R.color.color_menu_item_disable));
        voteIcon.setBackgroundResource(
                votePopup.isPopupEnabled() ?
                        R.drawable.vote_enable : R.drawable.vote);

        // 模式在8到11之间时可评分
        gradeText.setTextColor(context.getResources().getColor(
                RedisConfig.getInstance().getState() >= 8 &&
                        RedisConfig.getInstance().getState() <= 11 ?
                        R.color.color_menu_item_enable : R.color.color_menu_item_disable));
        // Uses the same range as the text colour: state 8 or 11 gives marking_enable, while 7 or
        // 12 gives the plain marking icon.
        gradeIcon.setBackgroundResource(
                RedisConfig.getInstance().getState() >= 8 &&
                        RedisConfig.getInstance().getState() <= 11 ?
                        R.drawable.marking_enable : R.drawable.marking);

        // The roll-call item is highlighted only while rollCallPopup reports isAwarded.
        rollCallText.setTextColor(context.getResources().getColor(
                rollCallPopup.isAwarded() ?
                        R.color.color_menu_item_enable : R.color.color_menu_item_disable));
        rollCallIcon.setBackgroundResource(
                rollCallPopup.isAwarded() ?
                        R.drawable.select_student_enable : R.drawable.select_student);

        // The report item is highlighted only once raceAnswerPopup reports isFinished.
        reportText.setTextColor(context.getResources().getColor(
                raceAnswerPopup.isFinished() ?
                        R.color.color_menu_item_enable : R.color.color_menu_item_disable));
        reportIcon.setBackgroundResource(
                raceAnswerPopup.isFinished() ?
                        R.drawable.class_report_enable : R.drawable.class_report);
        return popupWindow;
    }

    // 打开点名
    final void openRollCall() {
        // rollCallPopup exists only after buildPopup has run, as does raceAnswerPopup below.
        rollCallPopup.show(activity);
    }

    // 打开答题报告
    final void openRaceAnswer() {
        raceAnswerPopup.show(activity);
    }

    // 打开成绩面板
    final void openPanel() {
        // In states 8 to 11, shows the photo panel without a bitmap, unless the stats fragment is
        // present. In every other state, it hands showBitmapFragment a courseware page, a
        // whiteboard bitmap or a screen capture.
        FragmentManager fragmentManager = activity.getFragmentManager();

        // 模式在8到11之间
        if (RedisConfig.getInstance().getState() >= 8 &&
                RedisConfig.getInstance().getState() <= 11) {
            // If the stats fragment is already attached, returns without showing the photo panel.
            Fragment resultFragment = fragmentManager.findFragmentByTag(AnswerStatFragment.class.toString());
            if (resultFragment != null) {
                return;
            }
            Fragment uploadFragment = fragmentManager.findFragmentByTag(QuestionPhotoFragment.class.toString());
            // Fragments are tagged with Class.toString(), so lookup and add must use the same tag,
            // or repeated calls would add duplicate panels.
            if (uploadFragment == null) {
                uploadFragment = new QuestionPhotoFragment();
                // commitAllowingStateLoss avoids an exception when committing after the activity
                // has saved its state; the transaction is applied asynchronously.
                fragmentManager.beginTransaction().add(
                        R.id.question_photo_container, uploadFragment, QuestionPhotoFragment.class.toString()).commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag(QuestionPhotoFragment.class.toString())).commitAllowingStateLoss();
            }
            // The refresh runs 500 ms later, giving the asynchronous add or show time to take
            // effect first.
            new Handler().postDelayed(new FragmentRefreshRunnable(this, uploadFragment), 500);
        } else {
            // 课件模式时的处理
            if (StateHolder.isCoursewareMode()) {
                CoursewareFragment coursewareFragment =
                        (CoursewareFragment) fragmentManager.findFragmentByTag(CoursewareFragment.class.toString());
                // In courseware mode, uses the current page when the courseware fragment exists,
                // and otherwise falls back to a full-screen capture.
                showBitmapFragment(
                        coursewareFragment != null ?
                                coursewareFragment.captureCurrentPage() :
                                ScreenUtil.captureScreen(activity));
            } else if (StateHolder.isWhiteboardMode()) {
                // In whiteboard mode, the board bitmap is used only when the board is visible and
                // no WbAnswerFragment is attached; otherwise the whole screen is captured.
                WhiteboardPageFragment boardFragment =
                        (WhiteboardPageFragment) fragmentManager.findFragmentByTag(WhiteboardPageFragment.class.toString());
                // 画板Fragment可用，且其下不存在抢答
                if (boardFragment != null && boardFragment.isVisibleToUser() &&
                        fragmentManager.findFragmentByTag(WbAnswerFragment.class.toString()) == null) {
                    showBitmapFragment(boardFragment.getWhiteboardBitmap());
                } else {
                    showBitmapFragment(ScreenUtil.captureScreen(activity));
                }
            } else {
                // Any other mode captures the whole screen.
                showBitmapFragment(ScreenUtil.captureScreen(activity));
            }
        }
    }

    // 打开工具面板
    final void openTool() {
        votePopup.showPopup(activity);
    }

    // 展示图片Fragment
    private void showBitmapFragment(Bitmap bitmap) {
        // Uses the same add-or-show step as openPanel. The bitmap is delivered 500 ms later
        // through BitmapDeliverRunnable, which holds it until then.
        FragmentManager fragmentManager = activity.getFragmentManager();
        QuestionPhotoFragment uploadFragment = (QuestionPhotoFragment) fragmentManager.findFragmentByTag(QuestionPhotoFragment.class.toString());
        if (uploadFragment == null) {
            uploadFragment = new QuestionPhotoFragment();
            fragmentManager.beginTransaction().add(
                    R.id.question_photo_container, uploadFragment, QuestionPhotoFragment.class.toString()).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(uploadFragment).commitAllowingStateLoss();
        }
        new Handler().postDelayed(new BitmapDeliverRunnable(this, uploadFragment, bitmap), 500);
    }

    // 切换全部锁定
    final void onLockClick(View view) {
        // Debounces the clicked view before starting the request.
        ClickDebouncer.disableTemporarily(view);
        loadingDialog.show(activity);
        // Sends the opposite of the current lock state; for example, while the room is locked it
        // sends false. LockResultCallback closes the loading dialog on a ready or error reply.
        RedisRoomSender.INSTANCE.dealRedisFlag(
                context,
                !RedisConfig.getInstance().isRoomLocked(),
                new LockResultCallback(this));
    }

    public boolean isShowing() {
        // Returns false before the window has first been built.
        return popupWindow != null && popupWindow.isShowing();
    }

    public ActionMenuPopup showAt(View anchor) {
        PopupWindow popupWindow = buildPopup();
        // The x offset is the anchor width minus size_40, and the y offset is minus size_85. For
        // example, a 120 px anchor with size_40 at 40 px shifts the menu 80 px right and raises
        // it.
        popupWindow.showAsDropDown(
                anchor,
                anchor.getWidth() - (int) context.getResources().getDimension(R.dimen.size_40),
                -(int) context.getResources().getDimension(R.dimen.size_85));
        return this;
    }

    /**
     * Only takes effect if set before the first showAt; the window keeps whatever listener it was
     * built with.
     */
    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void dismiss() {
        // Does nothing before the window exists or while it is hidden.
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    // 保存
    final void onSaveClick(View view) {
        // studentPickPopup is created in buildPopup, so the menu must have been shown first.
        ClickDebouncer.disableTemporarily(view);

        studentPickPopup.show(activity);
    }
}
