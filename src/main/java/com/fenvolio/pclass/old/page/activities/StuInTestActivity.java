/*
 * Runs a student's screen for one pushed test. onCreate picks the answer input from the room
 * state: the option grid, the true/false buttons or the photo panel. The student answers, and
 * submitAnswer uploads the value through RoomRedisFacade or ApiRequests. onRoomStateChanged takes
 * room updates: it closes the screen when the push changes, opens TestMarkActivity when marking
 * begins, and once the stage moves past 0 it auto-submits any pending choice and shows the result.
 * Shared preferences hold "pushId*millis" start and end stamps and a "pushId*answer" last answer,
 * so elapsed time and answers survive recreation; photos flow from takePhoto or pickImage through
 * cropImage and onActivityResult.
 */
package com.fenvolio.pclass.old.page.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.activity.ActivityStack;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.obvivan.tools.permission.ActivityPermissionUtils;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.SelectableAdapter;
import com.fenvolio.pclass.popup.AnswerPreviewPopup;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.TestInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import static com.fenvolio.pclass.old.redis.RoomStateHolder.RoomState;
import com.fenvolio.whiteboard.core.view.PenBoardView2;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StuInTestActivity extends AppBaseActivity {


    TextView titleText;

    Button submitButton;

    ImageView zoomImage;

    View hintView;

    View judgePanel;

    TextView resultHint;

    RecyclerView optionGrid;

    View answerBtn;

    View optionsBtn;

    View lastAnswerPanel;

    TextView lastAnswerText;

    TextView rightAnswerText;

    ImageView resultIcon;

    ImageView stemImage;

    TextView timerText;

    View imagePanel;

    View imageAnswerPanel;

    View resultPanel;

    Button trueBtn;

    Button falseBtn;

    View wrongBtn;

    View waitPanel;

    View optionA;

    View optionB;

    View optionC;

    View optionD;

    View optionE;

    ImageView optionImage;

    ImageView previewImage;

    PenBoardView2 penBoard;

    View touchArea;

    ImageView answerImage;

    View imageResultPanel;

    ImageView answerThumb;

    View submitPanel;

    /**
     * Identifies the pushed test; a room update with another push id closes the screen, and every
     * preference stamp or saved answer is used only when its prefix equals this value.
     */
    String pushId;
    /**
     * Comes from the intent; its right option index is overwritten from the room once answering
     * closes, and feeds the right-answer text.
     */
    TestInfo testInfo;
    /**
     * Holds the value last handed to an upload: the selected positions, "1" or "0" for the
     * true/false state, or the local image path.
     */
    String answerValue;
    boolean answered = false;

    // Updates the elapsed answering time every 500 ms
    class TimerThread extends Thread {
        final StuInTestActivity outer = StuInTestActivity.this;
        /**
         * Volatile so that onPause and onRoomStateChanged on the UI thread can stop the loop; the
         * thread ends after at most one more sleep and pass.
         */
        volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                // The stored stamp is "pushId*startMillis"; a missing or foreign stamp is replaced
                // with a fresh one for this push, so timing starts at the first tick and persists
                // if the activity is recreated.
                String timesStr = SpUtil
                        .getString(getApplicationContext(), getStartTimeKey(), "");
                // The '*' is escaped because split takes a regex; an empty string splits to one
                // element, which the length check treats as no stamp.
                String[] timeInfo = timesStr.split("\\*");
                if (timeInfo.length != 2 || !timeInfo[0].equals(pushId)) {
                    SpUtil
                            .putString(getApplicationContext(), getStartTimeKey(), pushId + "*" + System.currentTimeMillis());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Whole seconds since the stored start, e.g. a start of 1000 ms and a current time
                // of 76500 ms give 75 s, shown as "01:15".
                long passSecond = (System.currentTimeMillis() - Long.parseLong(timeInfo[1])) / 1000;
                final String timeStr = formatTime(passSecond);
                // Views may only be changed on the UI thread, so the text goes through
                // runOnUiThread to StuInTestTextRunnable.
                runOnUiThread(new StuInTestTextRunnable(this, timeStr));
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * A new thread is created on each qualifying onResume; onPause and submission only clear its
     * running flag.
     */
    TimerThread timerThread;

    com.fenvolio.whiteboard.popup.PenColorPopup penColorPopup;
    com.fenvolio.whiteboard.popup.TextBoxPopup textBoxPopup;
    com.fenvolio.whiteboard.popup.EraserSizePopup eraserPopup;
    com.fenvolio.whiteboard.popup.NoteTextPopup notePopup;
    /**
     * Built in onCreate only when the option grid is visible and null otherwise, which
     * submitAnswer and onRoomStateChanged check before reading selections.
     */
    SelectableAdapter optionAdapter;
    /**
     * Preview popup for the room's whiteboard answer image; updateWbAnswer creates, replaces or
     * dismisses it.
     */
    AnswerPreviewPopup wbAnswerViewer;

    @SuppressLint("HandlerLeak")
    Handler answerHandler = new TestMessageHandler(this);

    @Override
    protected void onRoomStateChanged(PRoomInfo roomInfo, UserInfo userInfo) {
        // The whiteboard popup is synced first; if the push id then differs, that popup is
        // dismissed before finish so it is not left showing.
        super.onRoomStateChanged(roomInfo, userInfo);
        updateWbAnswer(roomInfo);
        if (!pushId.equals(roomInfo.getPushId())) {
            if (wbAnswerViewer != null && wbAnswerViewer.isShowing()) {
                wbAnswerViewer.dismiss();
            }
            finish();
            return;
        }
        // Marking starts when the room is flagged marked or carries a mark tag; the ActivityStack
        // check keeps a second TestMarkActivity from being started by repeated updates.
        if (roomInfo.isMarked() || !StringUtil.isBlank(roomInfo.getMarkTag())) {
            if (!ActivityStack.hasActivityNamed(TestMarkActivity.class.toString())) {
                Intent intent = new Intent(getActivity(), TestMarkActivity.class);
                intent.putExtra("state", roomInfo.getState());
                // markTag is passed only past stage 0 and when the room's tag equals this user's
                // marked bean tag, e.g. room "t1" and bean "t1"; a null user, null bean or
                // mismatch leaves it out.
                if (roomInfo.getStage() != 0 && !StringUtil.isBlank(roomInfo.getMarkTag()) && userInfo != null && userInfo.getMarkedBean() != null && roomInfo
                        .getMarkTag().equals(userInfo.getMarkedBean().getMarkTag())) {
                    intent.putExtra("markTag", roomInfo.getMarkTag());
                }
                intent.putExtra("path", roomInfo.getTestInfo().getStemImgUrl());
                intent.putExtra("pushId", roomInfo.getPushId());
                startActivity(intent);
            }
        } else if (roomInfo.getStage() == 0) {
            // Stage 0 means answering is still open, so the button stays visible.
            submitButton.setVisibility(View.VISIBLE);
            // This only runs when the button shows text R.string.answer_finished, which onCreate sets when an
            // end stamp for this push exists. It restores the saved answer view.
            if (submitButton.getText().toString().equals(getString(R.string.answer_finished))) {
                switch (roomInfo.getState()) {
                    case 8:
                    case 9:
                    case 11:
                        // The visibility check makes this restore run once, so repeated updates do
                        // not rebuild the panels.
                        if (lastAnswerPanel.getVisibility() != View.VISIBLE) {
                            resultHint.setVisibility(View.GONE);
                            judgePanel.setVisibility(View.GONE);
                            optionGrid.setVisibility(View.GONE);
                            resultPanel.setVisibility(View.GONE);
                            waitPanel.setVisibility(View.GONE);
                            imagePanel.setVisibility(View.GONE);
                            lastAnswerPanel.setVisibility(View.VISIBLE);
                            // The saved answer is shown only when its prefix matches this push;
                            // the right answer stays "-" while the stage is 0.
                            String lastAnswer = SpUtil
                                    .getString(getApplicationContext(), "last_answer", "");
                            String[] info = lastAnswer.split("\\*");
                            if (info.length == 2 && info[0].equals(pushId)) {
                                lastAnswerText.setText(formatAnswer(info[1], roomInfo.getState() == 9));
                            }
                            rightAnswerText.setText("-");
                        }
                        break;
                    case 10:
                        // The saved image path is restored into the tag only while the tag is
                        // empty, so a photo taken in this session is not replaced.
                        if (answerImage.getTag() == null || StringUtil.isBlank(answerImage.getTag().toString())) {
                            resultHint.setVisibility(View.GONE);
                            judgePanel.setVisibility(View.GONE);
                            optionGrid.setVisibility(View.GONE);
                            waitPanel.setVisibility(View.GONE);
                            imagePanel.setVisibility(View.VISIBLE);
                            String lastAnswer = SpUtil
                                    .getString(getApplicationContext(), "last_answer", "");
                            String[] info = lastAnswer.split("\\*");
                            if (info.length == 2 && info[0].equals(pushId)) {
                                answerImage.setTag(info[1]);
                                ImageLoaderHelper.getInstance()
                                        .display(info[1], answerImage);
                            }
                        }
                        break;
                }
            }
        } else if (roomInfo.getStage() == 1 || roomInfo.getStage() == 2 || roomInfo
                .getStage() == 3 || roomInfo.getStage() == 4) {
            // Text R.string.answer_submitted is set at the end of this block, so the block runs once per screen
            // even as more updates arrive.
            if (!submitButton.getText().toString().equals(getString(R.string.answer_submitted))) {
                // Stages 1 to 4 close answering; the right option index is copied first because
                // the result text below formats it.
                testInfo.setRightOptionIndex(roomInfo.getTestInfo().getRightOptionIndex());
                submitButton.setVisibility(View.VISIBLE);
                // 尚未提交时自动提交答案
                if (submitButton.isEnabled()) {
                    // Each state submits only when an answer seems present, with showAlert false
                    // so nothing toasts; submitAnswer still runs its own checks.
                    if (roomInfo.getState() == 8 || roomInfo.getState() == 11) {
                        if (optionAdapter != null && optionAdapter.getSelectedPositions().length() > 0) {
                            submitAnswer(false);
                        }
                    }
                    if (roomInfo.getState() == 9 && (trueBtn.isEnabled() || falseBtn.isEnabled())) {
                        submitAnswer(false);
                    }
                    if (roomInfo.getState() == 10) {
                        if (answerImage.getTag() != null && !StringUtil
                                .isBlank(answerImage.getTag().toString())) {
                            submitAnswer(false);
                        }
                    }
                }

                // This text marks the screen submitted, and it also makes onActivityResult and
                // onRequestPermissionsResult drop late photo results.
                submitButton.setText(R.string.answer_submitted);
                submitButton.setEnabled(false);
                // Stopping the timer leaves its last shown value on screen.
                if (timerThread != null) {
                    timerThread.running = false;
                }
                answered = false;

                // The end stamp is written only if none exists for this push, so the first closing
                // time is kept for onCreate to show a frozen duration later.
                String endTime = SpUtil
                        .getString(getApplicationContext(), getEndTimeKey(), "");
                String[] timeInfo = endTime.split("\\*");
                if (timeInfo.length != 2 || !timeInfo[0].equals(pushId)) {
                    SpUtil
                            .putString(getApplicationContext(), getEndTimeKey(), pushId + "*" + System.currentTimeMillis());
                }

                // All input panels are hidden before the result panel for the state is shown.
                resultHint.setVisibility(View.GONE);
                judgePanel.setVisibility(View.GONE);
                optionGrid.setVisibility(View.GONE);
                resultPanel.setVisibility(View.GONE);
                waitPanel.setVisibility(View.GONE);
                imagePanel.setVisibility(View.GONE);

                switch (roomInfo.getState()) {
                    case 8:
                    case 9:
                    case 11:
                        lastAnswerPanel.setVisibility(View.VISIBLE);
                        String lastAnswer = SpUtil
                                .getString(getApplicationContext(), "last_answer", "");
                        String[] info = lastAnswer.split("\\*");
                        if (info.length == 2 && info[0].equals(pushId)) {
                            lastAnswerText.setText(formatAnswer(info[1], roomInfo.getState() == 9));
                            // Right or wrong is an exact string match against the right option
                            // index, so a saved "0,2" matches "0,2" but not "2,0".
                            if (info[1].equals(roomInfo.getTestInfo().getRightOptionIndex())) {
                                resultIcon.setBackgroundResource(R.drawable.camera_st_ansr_right);
                            } else {
                                resultIcon.setBackgroundResource(R.drawable.camera_st_ansr_wrong);
                            }
                        } else {
                            // With no saved answer for this push, the icon is cleared rather than
                            // marked wrong.
                            resultIcon.setBackgroundResource(android.R.color.transparent);
                        }
                        rightAnswerText.setText(
                                formatAnswer(testInfo.getRightOptionIndex(), roomInfo.getState() == 9));
                        break;
                    case 10:
                        // Photo answers show the saved image as a thumbnail; the click listener is
                        // attached only when a saved path matches this push.
                        imageResultPanel.setVisibility(View.VISIBLE);
                        String answer = SpUtil
                                .getString(getApplicationContext(), "last_answer", "");
                        String[] answerInfo = answer.split("\\*");
                        if (answerInfo.length == 2 && answerInfo[0].equals(pushId)) {
                            ImageLoaderHelper.getInstance()
                                    .display(answerInfo[1], answerThumb);
                            answerThumb.setOnClickListener(new TagClickListener(this));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Keeps one preview popup in step with the room's whiteboard image. An unchanged URL leaves
     * the showing popup alone, a new URL dismisses it and builds a fresh one, and a null image
     * dismisses any showing popup.
     */
    private void updateWbAnswer(PRoomInfo roomInfo) {
        if (roomInfo.getWbAnswerImg() != null) {
            if (wbAnswerViewer != null && wbAnswerViewer.isShowing()) {
                if (wbAnswerViewer.getCurrentUrl().equals(roomInfo.getWbAnswerImg())) {
                    return;
                } else {
                    wbAnswerViewer.dismiss();
                }
            }
            //刷新白板答案
            WbAnswerBean bean = new WbAnswerBean();
            // The popup takes a list; here it holds one entry for the room's student, with the
            // mark fields filled only when the room is marked.
            bean.setUserId(roomInfo.getStudentId());
            bean.setUserName(roomInfo.getStudentName());
            bean.setUserWbImg(roomInfo.getWbAnswerImg());
            if (roomInfo.isMarked()) {
                bean.setMarkJid("xman");
                bean.setMarkName(roomInfo.getMarkName());
                bean.setMarkPoint(roomInfo.getMarkScore());
            }
            List<WbAnswerBean> list = new ArrayList<WbAnswerBean>();
            list.add(bean);
            wbAnswerViewer = new AnswerPreviewPopup(getApplicationContext(), 0, list, true,  true);
            wbAnswerViewer.show(getActivity());
        } else if (wbAnswerViewer != null && wbAnswerViewer.isShowing()) {
            wbAnswerViewer.dismiss();
        }
    }

    /**
     * With isJump (passed for state 9), "1" gives 错, "0" gives 对 and anything else gives "-".
     * Otherwise each comma-separated index 0 to 7 becomes a letter A to H followed by three tabs,
     * e.g. "0,2" gives "A\t\t\tC\t\t\t"; unknown parts are skipped, and "-" is returned when none
     * matched.
     */
    String formatAnswer(String answer, boolean isJump) {
        if (isJump) {
            switch (answer) {
                case "1":
                    return "错\t\t\t";
                case "0":
                    return "对\t\t\t";
                default:
                    return "-";
            }
        } else {
            StringBuilder sb = new StringBuilder();
            String[] args = answer.split(",");
            for (String a : args) {
                switch (a) {
                    case "0":
                        sb.append("A\t\t\t");
                        break;
                    case "1":
                        sb.append("B\t\t\t");
                        break;
                    case "2":
                        sb.append("C\t\t\t");
                        break;
                    case "3":
                        sb.append("D\t\t\t");
                        break;
                    case "4":
                        sb.append("E\t\t\t");
                        break;
                    case "5":
                        sb.append("F\t\t\t");
                        break;
                    case "6":
                        sb.append("G\t\t\t");
                        break;
                    case "7":
                        sb.append("H\t\t\t");
                        break;
                }
            }
            if (sb.length() > 0) {
                return sb.toString();
            }
            return "-";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_stu_in_test);
        pushId = getIntent().getStringExtra("pushId");
        if (StringUtil.isBlank(pushId)) {
            finish();
        }
        // Returns at once, since the rest of onCreate dereferences testInfo.
        testInfo = (TestInfo) getIntent().getSerializableExtra("testInfo");
        if (testInfo == null) {
            finish();
            return;
        }
        titleText = (TextView) findViewById(R.id.test_title);
        submitButton = (Button) findViewById(R.id.test_submit_button);
        stemImage = (ImageView) findViewById(R.id.test_stem_image);
        timerText = (TextView) findViewById(R.id.time_text);
        lastAnswerPanel = findViewById(R.id.test_last_answer_panel);
        rightAnswerText = (TextView) findViewById(R.id.test_right_answer);
        lastAnswerText = (TextView) findViewById(R.id.test_last_answer);
        zoomImage = (ImageView) findViewById(R.id.test_zoom_image);
        resultIcon = (ImageView) findViewById(R.id.test_result_icon);
        hintView = findViewById(R.id.test_hint);
        judgePanel = findViewById(R.id.test_judge_panel);
        trueBtn = (Button) findViewById(R.id.test_true_button);
        falseBtn = (Button) findViewById(R.id.test_false_button);
        resultHint = (TextView) findViewById(R.id.test_result_hint);
        optionGrid = (RecyclerView) findViewById(R.id.test_option_grid);
        answerBtn = findViewById(R.id.test_answer_button);
        optionsBtn = findViewById(R.id.test_options_button);
        wrongBtn = findViewById(R.id.test_wrong_button);
        imageAnswerPanel = findViewById(R.id.test_image_answer_panel);
        resultPanel = findViewById(R.id.test_result_panel);
        imagePanel = findViewById(R.id.test_image_panel);
        imageResultPanel = findViewById(R.id.test_image_result_panel);
        waitPanel = findViewById(R.id.test_wait_panel);
        optionA = findViewById(R.id.option_a);
        optionB = findViewById(R.id.option_b);
        optionImage = (ImageView) findViewById(R.id.test_option_image);
        previewImage = (ImageView) findViewById(R.id.test_preview_image);
        optionC = findViewById(R.id.option_c);
        optionD = findViewById(R.id.option_d);
        optionE = findViewById(R.id.option_e);
        penBoard = (PenBoardView2) findViewById(R.id.test_pen_board);
        touchArea = findViewById(R.id.test_touch_area);
        answerImage = (ImageView) findViewById(R.id.answer_image);
        answerThumb = (ImageView) findViewById(R.id.test_answer_thumb);
        submitPanel = findViewById(R.id.test_submit_panel);
        // The whiteboard popups get callbacks bound to this activity.
        eraserPopup = new com.fenvolio.whiteboard.popup.EraserSizePopup(getActivity().getApplicationContext());
        penColorPopup = new com.fenvolio.whiteboard.popup.PenColorPopup(getActivity(), new ColorFilterCallback(this));
        textBoxPopup = new com.fenvolio.whiteboard.popup.TextBoxPopup(getActivity().getApplicationContext(), new StuInTestColorCallback(this));
        notePopup = new com.fenvolio.whiteboard.popup.NoteTextPopup(getActivity().getApplicationContext(), new StuInTestDrawCallback(this));

        // A blank stem URL shows a placeholder whose touches go to StuInTestTouchBlocker; a real
        // stem loads from the URL and opens on click.
        if (StringUtil.isBlank(testInfo.getStemImgUrl())) {
            // 没有题干图片 放个占位图片
            stemImage.setImageResource(R.drawable.question_photo_2);
            stemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            stemImage.setOnTouchListener(new StuInTestTouchBlocker(this));
        } else {
            ImageLoaderHelper.getInstance().display(testInfo.getStemImgUrl(), stemImage);
            stemImage.setOnClickListener(new StuInTestStemClickListener(this));
        }
        // answerImage's tag holds the local photo path that submitAnswer uploads in the photo
        // state.
        answerImage.setOnClickListener(new StuInTestTagClickListener(this));
        // The global room state picks the input: 8 and 11 show the option grid, 9 shows the
        // true/false panel, 10 shows the photo panel, and any other state closes the screen.
        switch (RoomState.getInstance().getState()) {
            case 11:
                titleText.setText(R.string.test_title_multi);
                optionGrid.setVisibility(View.VISIBLE);
                break;
            case 8:
                titleText.setText(R.string.test_title_single);
                optionGrid.setVisibility(View.VISIBLE);
                break;
            case 9:
                titleText.setText(R.string.test_title_judge);
                judgePanel.setVisibility(View.VISIBLE);
                break;
            case 10:
                titleText.setText(R.string.test_title_photo);
                resultHint.setVisibility(View.GONE);
                imageAnswerPanel.setVisibility(View.VISIBLE);
                break;
            default:
                finish();
                break;
        }

        optionsBtn.setOnClickListener(new StuInTestSubmitClickListener(this));

        wrongBtn.setOnClickListener(new StuInTestFinishClickListener(this));

        answerBtn.setOnClickListener(new StuInTestStartClickListener(this));

        optionA.setOnClickListener(new StuInPenClickListener(this));
        optionB.setOnClickListener(new StuInEraserClickListener(this));
        optionC.setOnClickListener(new StuInHighlightClickListener(this));
        touchArea.setOnTouchListener(new StuInTestTouchListener(this));

        optionD.setOnClickListener(new StuInTestClickListener(this));

        optionE.setOnClickListener(new SubmitTestClickListener(this));

        trueBtn.setOnClickListener(new SelectTrueListener(this));

        falseBtn.setOnClickListener(new SelectFalseListener(this));

        submitButton.setOnClickListener(new RestartClickListener(this));

        // An end stamp for this push means answering already closed before this screen was
        // created. The button is frozen at answer_finished, and if a start stamp also matches, the
        // timer shows end minus start, e.g. 95000 ms apart gives "01:35".
        String endTime = SpUtil
                .getString(getApplicationContext(), getEndTimeKey(), "");
        String[] timeInfo = endTime.split("\\*");
        if (timeInfo.length == 2 && timeInfo[0].equals(pushId)) {
            submitButton.setText(R.string.answer_finished);
            submitButton.setEnabled(false);

            //有没有answerStartTime 不管
            String timesStr = SpUtil
                    .getString(getApplicationContext(), getStartTimeKey(), "");
            String[] timeInfo2 = timesStr.split("\\*");

            if (timeInfo2.length == 2 && timeInfo2[0].equals(pushId)) {
                long passSecond = (Long.parseLong(timeInfo[1]) - Long.parseLong(timeInfo2[1])) / 1000;
                timerText.setText(formatTime(passSecond));
            }
        }
        // Options exist only for the grid states: getOptionNum empty items, four per row, with the
        // third argument true for every state except 11.
        if (optionGrid.getVisibility() == View.VISIBLE && optionAdapter == null) {
            List<SelectableAdapter.SelectableItem> items = new ArrayList<>();
            for (int i = 0; i < testInfo.getOptionNum(); i++) {
                items.add(new SelectableAdapter.SelectableItem());
            }
            optionAdapter = new SelectableAdapter(getApplicationContext(), items, RoomState.getInstance().getState() != 11);
            optionGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
            optionGrid.setAdapter(optionAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer restarts only while answering can still happen, i.e. the submit button is
        // enabled or the wait panel is shown; a finished or submitted screen keeps its frozen
        // time.
        if (submitButton.isEnabled() || waitPanel.getVisibility() == View.VISIBLE) {
            timerThread = new TimerThread();
            timerThread.start();
        }
    }

    /**
     * Back presses do nothing, so this screen closes only through its finish calls.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause means the thread does not keep writing the timer while hidden;
        // onResume starts a new one.
        if (timerThread != null) {
            timerThread.running = false;
        }
    }


    /**
     * Returns the pen, eraser and text tool icons to their normal drawables.
     */
    final void resetBackgrounds() {
        optionA.setBackgroundResource(R.drawable.camera_st_pen_nml);
        optionB.setBackgroundResource(R.drawable.camera_st_eraser_nml);
        optionImage.setBackgroundResource(R.drawable.camera_st_text_nml);
    }

    /**
     * Formats elapsed seconds as "mm:ss", capped at an hour: any value of 3600 or more gives
     * "60:00". E.g. 75 gives "01:15" and 3725 gives "60:00"; 0 or a negative value, as when the
     * clock moves back, gives "00:00".
     */
    private String formatTime(long passSecond) {
        int hours = (int) (passSecond / 3600);
        if (hours > 0) {
            return "60:00";
        } else {
            passSecond = passSecond % 3600;
            int minute = (int) (passSecond / 60);
            int second = (int) (passSecond % 60);
            if (passSecond < 1) {
                return "00:00";
            } else {
                return new StringBuilder().append(minute > 9 ? minute : "0" + minute)
                        .append(":")
                        .append(second > 9 ? second : "0" + second).toString();
            }
        }
    }


    /**
     * The closing state selects separate keys, so end stamps taken in that mode and in the normal
     * mode do not overwrite each other.
     */
    public String getEndTimeKey() {
        if (RoomState.getInstance().isClosingState()) {
            return "answer_end_time_on_test";
        } else {
            return "answer_end_time";
        }
    }

    /**
     * Same key split as getEndTimeKey, for the start stamp that TimerThread writes and reads.
     */
    public String getStartTimeKey() {
        if (RoomState.getInstance().isClosingState()) {
            return "answer_start_time_on_test";
        } else {
            return "answer_start_time";
        }
    }

    public void cropImage(Uri source) {
        // The output path is saved to prefs so that the crop result can find the cropped file.
        String picPath = ApiRequests.createJpgName(getApplicationContext());
        SpUtil.putString(getApplicationContext(), "st_img_path", picPath);
        Crop crop = Crop.of(source, Uri.fromFile(new File(picPath)));
        // The cropped output is limited to 1000 by 1000; the result comes back to onActivityResult
        // as Crop.REQUEST_CROP.
        crop.withMaxSize(1000, 1000);
        crop.start(getActivity());
    }

    /**
     * Sends the current answer for the room state. showAlert true, from a user action, toasts when
     * nothing is chosen; false, from auto-submit, stays silent. The submit button is disabled
     * before each upload so a second press cannot send again.
     */
    final void submitAnswer(boolean showAlert) {
        switch (RoomState.getInstance().getState()) {
            case 8:
            case 11:
                if (optionAdapter == null || optionAdapter.getSelectedPositions().length() == 0) {
                    if (showAlert) {
                        ToastUtil.showShort(getApplicationContext(), R.string.choose_answer_first);
                    }
                } else {
                    submitButton.setEnabled(false);
                    answerValue = optionAdapter.getSelectedPositions();
                    RoomRedisFacade
                            .uploadAnswer(getApplicationContext(), pushId, null, answerValue, answerHandler);
                }
                break;
            case 9:
                // Both buttons enabled means neither was chosen; otherwise the value is "1" while
                // trueBtn is still enabled and "0" when it is not.
                if (trueBtn.isEnabled() && falseBtn.isEnabled()) {
                    if (showAlert) {
                        ToastUtil.showShort(getApplicationContext(), R.string.choose_answer_first);
                    }
                } else {
                    submitButton.setEnabled(false);
                    answerValue = trueBtn.isEnabled() ? "1" : "0";
                    RoomRedisFacade
                            .uploadAnswer(getApplicationContext(), pushId, null, answerValue, answerHandler);
                    // SaveAnswerRunnable is posted on a new Handler one second after the upload
                    // starts.
                    new android.os.Handler().postDelayed(new SaveAnswerRunnable(this), 1000);
                }
                break;
            case 10:
                // A photo answer needs the image panel shown and a non-blank path in answerImage's
                // tag.
                if (imagePanel.getVisibility() == View.GONE || (answerImage
                        .getTag() == null || StringUtil
                        .isBlank(answerImage.getTag().toString()))) {
                    if (showAlert) {
                        ToastUtil.showShort(getApplicationContext(), R.string.choose_answer_first);
                    }
                } else {
                    submitButton.setEnabled(false);
                    answerValue = answerImage.getTag().toString();
                    // The upload host comes from the "pcl_redis_ip" preference and is also given
                    // to AttachUploadCallback.
                    final String ip = SpUtil.getString(getApplicationContext(), "pcl_redis_ip", "");
                    ApiRequests
                            .uploadFileToHost(getApplicationContext(), answerValue, ip,
                                    new AttachUploadCallback(this, ip));
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once submitted, late permission results are dropped so no new photo can be taken.
        if (submitButton.getText().toString().equals(getString(R.string.answer_submitted))) {
            return;
        }
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 2002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            ToastUtil.showShort(getApplicationContext(), R.string.auth_hint_disable_camera);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As with permissions, photo results that arrive after submission are ignored.
        if (submitButton.getText().toString().equals(getString(R.string.answer_submitted))) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera result: the photo sits at the path takePhoto stored, and it goes on to
            // cropping.
            case 1601:
                String path = SpUtil
                        .getString(getApplicationContext(), "st_img_path", null);
                // A missing saved path ends the flow without cropping.
                if (path != null) {
                    cropImage(Uri.fromFile(new File(path)));
                }
                break;
            case 1702:
                //从相册选一张图片
                if (data != null) {
                    // The picked image's URI goes straight to cropping.
                    cropImage(data.getData());
                }
                break;
            case Crop.REQUEST_CROP:
                // By now cropImage has overwritten st_img_path with the crop output, so the
                // cropped file, not the camera file, is compressed and loaded on a
                // BitmapLoadThread.
                path = SpUtil
                        .getString(getApplicationContext(), "st_img_path", null);
                if (path != null) {
                    BitmapUtil.compressImageFile(path);
                    new BitmapLoadThread(this, path).start();
                }
                break;
        }
    }

    /**
     * Opens a picker over external images; the choice returns as request 1702 and goes on to
     * cropping.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1702);
    }

    public void takePhoto() {
        String path = ApiRequests
                .createJpgName(getApplicationContext());
        // The path is saved so that the 1601 branch of onActivityResult can find the photo, which
        // the camera writes to EXTRA_OUTPUT.
        SpUtil.putString(getApplicationContext(), "st_img_path", path);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil2.getFileUri(getApplicationContext(), new File(path)));
        startActivityForResult(intent, 1601);
    }

    public void requestCameraPermission() {
        // check permission
        if (ActivityPermissionUtils.requestCamera(this, 2002)) {
            takePhoto();
        }
    }

}
