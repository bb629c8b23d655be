/*
 * Full-screen pager that shows student whiteboard answers one per page and lets the teacher push
 * the current answer to the room, award a point, rotate it, toggle its marked image or delete it.
 * createPopup builds the view once and wires helper listener classes. Those classes hold a
 * reference back to this object and read its package-visible fields (answers, pager, popup,
 * context). The pushing flag and userId record which answer is being pushed, and refreshButtons
 * turns them into the push button's text, click handler and title. refreshButtons, sendToRoom and
 * getCurrentUrl read pager and the buttons, which exist only after createPopup has run through
 * show.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.StringUtil;
import com.rentevio.core.R;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.PageFileNames;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.StateEvent;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerPreviewPopup {

    PopupWindow popup;
    ViewPager pager;
    Button pushButton;
    /**
     * Index of the answer shown first. The name and mark fields are filled from it before any page
     * change.
     */
    private int position;
    /**
     * Can only change from false to true. createPopup forces it on when the logged-in user type is
     * not valid.
     */
    private boolean readOnly;
    private TextView titleText;
    /**
     * Id of the student whose answer is being pushed, or empty when nothing is pushed. Read
     * through getPushedUserId.
     */
    private String userId = "";

    /**
     * True while the current answer is the one pushed to the room. It is set by callers, by
     * eventSubscribe and by the constructor, and is only shown on screen when refreshButtons runs.
     */
    public boolean pushing = false;

    Context context;

    /**
     * Receives the result of RoomRedisFacade.pushRoomInfo when sendToRoom runs.
     */
    private Handler handler = new SendResultHandler(this);

    /**
     * Each bean's nowUrl is filled in createPopup and is the URL both pushed and compared against
     * room state.
     */
    List<WbAnswerBean> answers;

    public AnswerPreviewPopup(Context context, int position, List<WbAnswerBean> answers, boolean readOnly, boolean pushing) {
        this.context = context;
        this.answers = answers;
        this.readOnly = readOnly;
        this.position = position;
        this.pushing = pushing;
    }

    /**
     * Switches the push button between "end push" and "push" states for the answer currently in
     * the pager. It must run after createPopup has assigned pager, titleText and both buttons.
     */
    public void refreshButtons() {
        if (pushing) {
            origButton.setVisibility(View.GONE);
            pushButton.setText(context.getResources().getString(R.string.room_p_send_end));
            // The pushed student is captured here so getPushedUserId matches the page that was on
            // screen when pushing started.
            userId = answers.get(pager.getCurrentItem()).getUserId();
            pushButton.setOnClickListener(new SendDisableClickListener(this));
            // The title names the pushed student inside a colored HTML span.
            titleText.setText(Html.fromHtml("正在推送<font color= '#5faee3'>" + answers.get(pager.getCurrentItem()).getUserName() + "</font>的答案"));
        } else {
            // The original/marked toggle only appears for answers that carry a mark id. When the
            // id is blank, the button keeps whatever visibility it had before.
            if (!StringUtil.isBlank(answers.get(pager.getCurrentItem()).getMarkJid())) {
                origButton.setVisibility(View.VISIBLE);
            }
            userId = "";
            pushButton.setText(context.getResources().getString(R.string.room_p_send));
            pushButton.setOnClickListener(new SendEnableClickListener(this));
            titleText.setText("");
        }
    }

    /**
     * Only delivered after show registers this object, which happens for non-valid user types. It
     * updates pushing but does not call refreshButtons, so the buttons change only on the next
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(StateEvent event) {
        PRoomInfo stateInfo = event.stateInfo;
        // Compares against nowUrl rather than the raw image because sendToRoom pushes nowUrl. A
        // null room image always counts as not pushing.
        if ((stateInfo.getWbAnswerImg() != null) && stateInfo.getWbAnswerImg().equals(answers.get(
                pager.getCurrentItem()).nowUrl)) {
            pushing = true;
        } else {
            pushing = false;
        }
    }

    /**
     * Toggles between the original and the marked image. It is hidden while pushing and in
     * read-only mode.
     */
    Button origButton;

    /**
     * Builds the popup only on the first call and returns the cached instance after that. Later
     * calls do not rebuild pages, even if answers has changed.
     */
    private PopupWindow createPopup(final Activity activity) {
        if (popup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_answer_pre_pop, null);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            View title = view.findViewById(R.id.title3);

            // On devices whose model string contains this substring, the title is padded by the
            // status bar height and the popup is sized to the full screen height.
            if(Build.MODEL.contains("TAB 2")){
                title.setPadding(0, ScreenUtil.getStatusBarHeight(context), 0, 0);
                popup.setHeight(ScreenUtil.getScreenHeight(activity));
            }
            TextView studentName = (TextView) view.findViewById(R.id.student_name2);
            TextView nameLabel = (TextView) view.findViewById(R.id.student_name_label);
            titleText = (TextView) view.findViewById(R.id.caption);
            final View animView = view.findViewById(R.id.score2);
            final TextView scoreText = (TextView) view.findViewById(R.id.score_label2);
            pushButton = (Button) view.findViewById(R.id.button_push);
            origButton = (Button) view.findViewById(R.id.button_orig);
            Button scoreButton = (Button) view.findViewById(R.id.button_score);
            View deleteButton = view.findViewById(R.id.button_delete2);
            View markInfo = view.findViewById(R.id.mark_info);
            TextView markName = (TextView) view.findViewById(R.id.mark_name);
            TextView markScore = (TextView) view.findViewById(R.id.mark_score);
            // Whether mark info shows is decided by the first answer's mark id, but the shown name
            // and score come from the starting position.
            if (!StringUtil.isBlank(answers.get(0).getMarkJid())) {
                markInfo.setVisibility(View.VISIBLE);
                markName.setText(answers.get(position).getMarkName());
                // A mark point of -1 means not yet scored and is shown as a placeholder label
                // instead of a number.
                markScore.setText(answers.get(position).getMarkPoint() == -1 ? "未评" : String.valueOf(answers.get(position).getMarkPoint()));
            }
            // 照片浏览
            pager = (ViewPager) view.findViewById(R.id.pager3);
            // One PhotoView per answer, in the same order as answers, so a pager index doubles as
            // an index into answers.
            List<View> list = new ArrayList<View>();
            for (WbAnswerBean answer : answers) {
                PhotoView photoView = new PhotoView(context);
                photoView.setOnPhotoTapListener(new PhotoTapListener(this));
                photoView.setOnViewTapListener(new PhotoTapListener2(this));
                list.add(photoView);
                // If the answer has a mark id and that id is not the literal compared here, nowUrl
                // becomes the page-suffixed image name. Otherwise it is the user's image as
                // stored.
                answer.nowUrl = !StringUtil.isBlank(answer.getMarkJid()) && !answer.getMarkJid().equals("xman") ? PageFileNames.addPageSuffix(answer.getUserWbImg()) : answer.getUserWbImg();
            }
            AnswerPagerAdapter adapter = new AnswerPagerAdapter(this, list);
            pager.setAdapter(adapter);
            // Keeps the name and mark fields in step with the page as the user swipes.
            pager.addOnPageChangeListener(new AnswerPageChangeListener(this, list, studentName, markName, markScore, activity));
            // Selected before refreshButtons runs so that its getCurrentItem reads the starting
            // answer.
            pager.setCurrentItem(position);
            pager.setOffscreenPageLimit(0);
            if (pushing) {
                userId = answers.get(position).getUserId();
            }
            if (!StringUtil.isBlank(answers.get(position).getUserName())) {
                studentName.setText(answers.get(position).getUserName());
            } else {
                nameLabel.setVisibility(View.GONE);
            }
            if (!StringUtil.isBlank(answers.get(0).getMarkJid())) {
                markInfo.setVisibility(View.VISIBLE);
            }
            if (!readOnly) {
                // Any non-valid user type is shown read-only even if the caller allowed editing.
                readOnly = !LoginPrefs.isValidUserType(context);
            }
            if (readOnly) {
                origButton.setVisibility(View.GONE);
                scoreButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
            }
            // Hidden for non-valid user types independently of readOnly, so a valid user in
            // read-only mode still sees the push button.
            if (!LoginPrefs.isValidUserType(context)) {
                pushButton.setVisibility(View.GONE);
            }
            origButton.setOnClickListener(new ToggleImageClickListener(this, activity, list));
            deleteButton.setOnClickListener(new DeleteClickHandler(this, activity));
            view.findViewById(R.id.button_rotale_l).setOnClickListener(new RotateLeftClickListener(this, list, activity));
            view.findViewById(R.id.button_rotale_r).setOnClickListener(new RotateRightClickListener(this, list, activity));
            scoreButton.setOnClickListener(new ScoreClickListener2(this, animView, scoreText, scoreButton));

            // Runs last because it needs pager, titleText and both buttons already assigned.
            refreshButtons();

            popup.setTouchable(true);
            popup.setTouchInterceptor(new ListTouchListener(this));
            // The dismiss listener gets the activity so it can act on it when the popup closes.
            popup.setOnDismissListener(new ActivityDismissListener(this, activity));
            title.setOnKeyListener(new BackKeyListener2(this));
        }
        return popup;
    }

    /**
     * 弹出
     *
     * @param activity Activity
     * @return this
     */
    public AnswerPreviewPopup show(Activity activity) {
        // Anchored to the decor view at the top, so the full-screen popup covers the whole window.
        View decorView = activity.getWindow().getDecorView();
        createPopup(activity).showAtLocation(decorView, Gravity.TOP, 0, 0);
        // Only non-valid user types listen for room state events.
        if (!LoginPrefs.isValidUserType(context)) {
            EventBus.getDefault().register(this);
        }
        // The activity count is raised only if the window really became visible.
        if (isShowing()) {
            AppBaseActivity.adjustActiveCount(true);
        }
        return this;
    }

    /**
     * 关闭
     */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * 获取是否正在显示
     *
     * @return 是否显示
     */
    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Publishes room state. With enable, the current page's student, nowUrl and mark are sent.
     * Without it, the student and image fields are cleared so the room stops showing an answer.
     */
    public void sendToRoom(boolean enable) {
        PRoomInfo roomInfo = new PRoomInfo(context);
        if (enable) {
            roomInfo.setStudentId(answers.get(pager.getCurrentItem()).getUserId());
            roomInfo.setStudentName(answers.get(pager.getCurrentItem()).getUserName());
            roomInfo.setWbAnswerImg(answers.get(pager.getCurrentItem()).nowUrl);
            roomInfo.setMarkName(answers.get(pager.getCurrentItem()).getMarkName());
            roomInfo.setMarkScore(answers.get(pager.getCurrentItem()).getMarkPoint());
        } else {
            // Mark name and score are left at whatever a fresh PRoomInfo holds.
            roomInfo.setStudentId(null);
            roomInfo.setStudentName(null);
            roomInfo.setWbAnswerImg(null);
        }
        // Test info is copied from the held room state. If that lookup throws, the exception is
        // printed and the push goes ahead without test info.
        try {
            roomInfo.setTestInfo(RoomStateHolder.accessor.getInstance().getRoomInfo().getTestInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The outcome arrives asynchronously on handler, not as a return value.
        RoomRedisFacade.pushRoomInfo(context, roomInfo, handler, true);
    }

    /**
     * Returns the URL of the page on screen, as computed in createPopup.
     */
    public String getCurrentUrl() {
        return answers.get(pager.getCurrentItem()).nowUrl;
    }

    public String getPushedUserId() {
        return userId;
    }
}
