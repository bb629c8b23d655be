/*
 * Runs a student's in-class answer screen for one pushed test, chosen by the pushId and TestInfo
 * extras and by the shared push state: 8 and 11 show an option grid, 9 shows two judge buttons and
 * 10 takes a whiteboard or photo answer. The student builds an answer in the matching view and
 * confirms it in a dialog. submitAnswer then uploads it through ClassroomCache or ApiRequests2,
 * and the outcome comes back to messageHandler as 491 or 492. Progress is kept in shared
 * preferences as "pushId*value" strings (answer_start_time, answer_end_time, last_answer), so a
 * recreated screen and the timer thread can tell whether this push was already started or
 * submitted. onRoomStateChanged closes the screen when the push changes, opens marking, or ends
 * answering and shows the student's answer against the correct one.
 */
package com.fenvolio.pclass.page.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.activity.ActivityStack;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.image.loader.ImageLoaderUtil;
import com.obvivan.tools.permission.CameraPermission;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.OptionAdapter2;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.bean.AttachBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.popup.AnswerPushPopup;
import com.fenvolio.pclass.popup.ImagePopup;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.TestInfo;
import com.fenvolio.pclass.redis.newbeans.UserInfo;
import com.fenvolio.whiteboard.core.display.DisplayUtils;
import com.fenvolio.whiteboard.core.pen.BoardPropertyPopup;
import com.fenvolio.whiteboard.core.pen.PenSettingsPopup;
import com.fenvolio.whiteboard.core.pen.PenSizePopup;
import com.fenvolio.whiteboard.core.pen.TextBoxPopupAlt;
import com.fenvolio.whiteboard.core.pen.TextStylePopup;
import com.fenvolio.whiteboard.core.view.PenBoardView2;
import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生-课堂作答
 */
public class StuInTestActivity extends AppBaseActivity {

    /**
     * Judge-question views. A choice is marked by disabling the chosen button, and submitAnswer
     * later reads that enabled state as the answer.
     */
    View judgeView;
    Button rightBtn;
    Button wrongBtn;
    /**
     * Entry buttons for the image answer; each one reacts only while submitBtn is enabled.
     */
    View wbBtn;
    View cameraBtn;
    View albumBtn;
    /**
     * Containers for the image answer. wbInAnswerView holds the entry buttons and preview,
     * wbImgViewLine the preview row, and wbAnswerView the result shown once answering is over.
     */
    View wbView;
    View wbInAnswerView;
    View wbImgViewLine;
    View wbAnswerView;

    /**
     * Whiteboard editor group. While it is visible submitBtn is disabled, so onResume also checks
     * this visibility to keep the timer running.
     */
    View boardViewGroup;
    View penBtn;
    View eraserBtn;
    View txtBtn;
    View saveBtn;
    View cancelBtn;
    ImageView penBtnPoint;
    ImageView txtBtnPoint;

    PenBoardView2 boardView;


    /**
     * Layer shown only in text mode; touches on it open or close the text box popup.
     */
    View wbTxtView;
    /**
     * Preview of the image answer. Its tag holds the local file path, and that path is the value
     * submitAnswer uploads for state 10.
     */
    ImageView wbImgView;

    ImageView myAnswerImgView;
    View rightImgAnswerTxt;

    /**
     * Identifies this push. Every preference value written here starts with it, so values left
     * over from an earlier push fail the prefix check and are ignored.
     */
    String pushId;

    TestInfo testInfo;

    /**
     * Last submitted answer: comma-joined option indexes, "0" or "1" for a judge, or a local image
     * path for state 10.
     */
    String myAnswer;

    /**
     * Popup for a whiteboard answer image pushed with the room state; onRoomStateChanged replaces
     * or dismisses it.
     */
    AnswerPushPopup wbAnswerPopup;

    /**
     * Current elapsed-time thread. A new one is started on each qualifying onResume and is stopped
     * by clearing its running flag.
     */
    AnswerTimerThread timerThread;

    TextView titleTxt;
    Button submitBtn;
    ImageView stemImgView;
    TextView timeTxt;
    View rightAnswerView;
    TextView myAnswerTxt;
    TextView rightAnswerTxt;
    ImageView evaluateImg;
    View answerImgViewLine;
    ImageView answerImgView;

    TextView optionTxt;
    /**
     * Built in onCreate only when the option grid is shown; it stays null otherwise, which
     * submitAnswer checks.
     */
    OptionAdapter2 optionAdapter;
    RecyclerView optionRecyclerView;

    /**
     * Handles the messages the uploads in submitAnswer post back: 491 records the answer as
     * submitted, and 492 reports a failed submit and allows a retry.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 491:
                    // While answering is open only the label changes. The late result of the
                    // auto-submit in onRoomStateChanged arrives after the label is already
                    // btn_is_over, so the evaluation is drawn here.
                    if (!submitBtn.getText().toString().equals(getResources().getString(R.string.btn_is_over))) {
                        submitBtn.setText(R.string.btn_is_submit);
                    } else {
                        // The state decides how the result is drawn: text with a right or wrong
                        // mark for option and judge questions, the image for state 10.
                        switch (RoomStateHolder.PushStateManager.getInstance().getState()) {
                            case 11:
                            case 8:
                                myAnswerTxt.setText(formatAnswer(myAnswer, RoomStateHolder.PushStateManager.getInstance().getState() == 9));
                                // Grading is an exact string comparison with the right option
                                // index, e.g. "0,2" matches only "0,2".
                                if (testInfo.getRightOptionIndex().equals(myAnswer)) {
                                    evaluateImg.setBackgroundResource(R.drawable.camera_st_ansr_right);
                                } else {
                                    evaluateImg.setBackgroundResource(R.drawable.camera_st_ansr_wrong);
                                }
                                break;
                            case 9:
                                myAnswerTxt.setText(formatAnswer(myAnswer, RoomStateHolder.PushStateManager.getInstance().getState() == 9));
                                if (testInfo.getRightOptionIndex().equals(myAnswer)) {
                                    evaluateImg.setBackgroundResource(R.drawable.camera_st_ansr_right);
                                } else {
                                    evaluateImg.setBackgroundResource(R.drawable.camera_st_ansr_wrong);
                                }
                                break;
                            case 10:
                                // For the image question myAnswer is the local file path that was
                                // uploaded.
                                ImageLoaderUtil.getInstance().displayImage(myAnswer, myAnswerImgView);
                                myAnswerImgView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the result image opens a full preview of the
                                        // local answer file kept in wbImgView's tag.
                                        if (wbImgView.getTag() != null) {
                                            new ImagePopup(getApplicationContext(), wbImgView.getTag().toString()).show(getActivity());
                                        }
                                    }
                                });
                                break;
                        }
                    }
                    // Both values are stored as "pushId*value". onCreate and onRoomStateChanged
                    // split them on '*' and use them only when the first part equals pushId.
                    PrefsHelper.putString(getApplicationContext(), "answer_end_time", pushId + "*" + System.currentTimeMillis());
                    PrefsHelper.putString(getApplicationContext(), "last_answer", pushId + "*" + myAnswer);
                    // Submitting freezes the elapsed time shown.
                    if (timerThread != null) {
                        timerThread.running = false;
                    }
                    break;
                case 492:
                    // Ignored once the screen is finishing or the round is over, so the submit
                    // button stays disabled after the round has closed.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        break;
                    }
                    if (submitBtn.getText().toString().equals(getResources().getString(R.string.btn_is_over))) {
                        break;
                    }
                    ToastUtil.showShortToastText(getApplicationContext(), getResources().getString(R.string.error_submit)
                            + "(01010003)");
                    // Re-enabling the button lets the student try the submit again.
                    submitBtn.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Tool popups for pen size and colour, text style and the eraser. The current colours of the
     * pen and text popups tint the indicator dots on their buttons.
     */
    private PenSizePopup penSizePopup;
    private TextStylePopup textStylePopup;
    private BoardPropertyPopup eraserPopup;

    //打字
    private TextBoxPopupAlt textBoxPopup;


    /**
     * Reads the extras, finds every view and wires the listeners, then picks the answer mode from
     * the push state. Finally it restores the submitted state if an end time for this push is
     * stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_stu_in_test);

        pushId = getIntent().getStringExtra("pushId");
        if (StringUtils.isEmpty(pushId)) {
            finish();
        }

        // Without a TestInfo nothing can be shown, so the screen closes before any view is
        // touched.
        testInfo = (TestInfo) getIntent().getSerializableExtra("testInfo");
        if (testInfo == null) {
            finish();
            return;
        }

        titleTxt = (TextView) findViewById(R.id.titleTxt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        stemImgView = (ImageView) findViewById(R.id.stemImgView);
        timeTxt = (TextView) findViewById(R.id.timeTxt);
        rightAnswerView = findViewById(R.id.rightAnswerView);
        rightAnswerTxt = (TextView) findViewById(R.id.rightAnswerTxt);
        myAnswerTxt = (TextView) findViewById(R.id.myAnswerTxt);
        answerImgView = (ImageView) findViewById(R.id.answerImgView);
        evaluateImg = (ImageView) findViewById(R.id.evaluateImg);
        answerImgViewLine = findViewById(R.id.answerImgViewLine);

        judgeView = findViewById(R.id.judgeView);
        rightBtn = (Button) findViewById(R.id.rightBtn);
        wrongBtn = (Button) findViewById(R.id.wrongBtn);

        optionTxt = (TextView) findViewById(R.id.optionTxt);
        optionRecyclerView = (RecyclerView) findViewById(R.id.optionRecyclerView);

        wbBtn = findViewById(R.id.wbBtn);
        cameraBtn = findViewById(R.id.cameraBtn);
        albumBtn = findViewById(R.id.albumBtn);

        wbView = findViewById(R.id.wbView);

        wbInAnswerView = findViewById(R.id.wbInAnswerView);
        wbImgViewLine = findViewById(R.id.wbImgViewLine);
        wbAnswerView = findViewById(R.id.wbAnswerView);

        boardViewGroup = findViewById(R.id.boardViewGroup);
        penBtn = findViewById(R.id.penBtn);
        eraserBtn = findViewById(R.id.eraserBtn);
        penBtnPoint = (ImageView) findViewById(R.id.penBtnPoint);
        txtBtnPoint = (ImageView) findViewById(R.id.txtBtnPoint);
        txtBtn = findViewById(R.id.txtBtn);
        saveBtn = findViewById(R.id.saveBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
        wbTxtView = findViewById(R.id.wbTxtView);

        boardView = (PenBoardView2) findViewById(R.id.boardView);

        wbImgView = (ImageView) findViewById(R.id.wbImgView);
        myAnswerImgView = (ImageView) findViewById(R.id.myAnswerImgView);
        rightImgAnswerTxt = findViewById(R.id.rightImgAnswerTxt);

        // Closing the pen or text popup copies its chosen colour onto the matching indicator dot.
        eraserPopup = new BoardPropertyPopup(getActivity().getApplicationContext());
        penSizePopup = new PenSizePopup(getActivity(), new PenSizePopup.DismissListener() {
            @Override
            public void onDismiss() {
                penBtnPoint.setColorFilter(penSizePopup.getCurrentColor());
            }
        });
        textStylePopup = new TextStylePopup(getActivity().getApplicationContext(), new PenSettingsPopup.DismissListener() {
            @Override
            public void onDismiss() {
                txtBtnPoint.setColorFilter(textStylePopup.getCurrentColor());
            }
        });
        // Text typed in the popup is drawn onto the board at the position and size the popup
        // passes back.
        textBoxPopup = new TextBoxPopupAlt(getActivity().getApplicationContext(), new TextBoxPopupAlt.OnTextEnteredAltListener() {
            @Override
            public void onTextEntered(String newtext, int left, int top, int screenX, int screenY, int textSize) {
                boardView.addText(newtext, left, top, screenX, screenY, textSize);
            }
        });

        // With no stem image a placeholder is shown, and a touch listener that returns true
        // consumes every touch, so tapping opens nothing.
        if (StringUtils.isEmpty(testInfo.getStemImgUrl())) {
            stemImgView.setImageResource(R.drawable.question_photo_2);
            stemImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            stemImgView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            ImageLoaderUtil.getInstance().displayImage(testInfo.getStemImgUrl(), stemImgView);
            stemImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ImagePopup(getApplicationContext(), testInfo.getStemImgUrl()).show(getActivity());
                }
            });
        }

        // The tag is set only after an image answer exists, so a tap before that does nothing.
        wbImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wbImgView.getTag() != null) {
                    new ImagePopup(getApplicationContext(), wbImgView.getTag().toString()).show(getActivity());
                }
            }
        });

        // The push state decides which answer area becomes visible; any other state is not
        // supported and closes the screen.
        switch (RoomStateHolder.PushStateManager.getInstance().getState()) {
            case 8:
                titleTxt.setText(R.string.tag_test_type_choice_single);
                optionRecyclerView.setVisibility(View.VISIBLE);
                break;
            case 9:
                titleTxt.setText(R.string.tag_test_type_judge);
                judgeView.setVisibility(View.VISIBLE);
                break;
            case 10:
                titleTxt.setText(R.string.tag_test_type_answer);
                optionTxt.setVisibility(View.GONE);

                wbView.setVisibility(View.VISIBLE);
                break;
            case 11:
                titleTxt.setText(R.string.tag_test_type_choice_more);
                optionRecyclerView.setVisibility(View.VISIBLE);
                break;
            default:
                //不支持
                finish();
                break;
        }

        // Camera and album act only while submit is enabled: answering must still be open and the
        // whiteboard closed.
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitBtn.isEnabled()) {
                    openCamera();
                }
            }
        });
        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitBtn.isEnabled()) {
                    openAlbum();
                }
            }
        });

        // Opening the whiteboard starts a fresh drawing in pen mode and disables submit. Submit
        // stays disabled until saveBtn or the cancel dialog enables it again.
        wbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitBtn.isEnabled()) {
                    penBtnPoint.setColorFilter(penSizePopup.getCurrentColor());
                    txtBtnPoint.setColorFilter(textStylePopup.getCurrentColor());

                    wbInAnswerView.setVisibility(View.GONE);
                    wbTxtView.setVisibility(View.GONE);
                    boardViewGroup.setVisibility(View.VISIBLE);
                    boardView.clearBoard();
                    boardView.setPenType(1);
                    resetToolButtons();
                    penBtn.setBackgroundResource(R.drawable.camera_st_pen_sel);
                    submitBtn.setEnabled(false);
                }
            }
        });
        // Each tool button first resets all three backgrounds and then highlights itself. Pen sets
        // pen type 1 and eraser sets pen type 2, and both hide the text layer.
        penBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToolButtons();
                penBtn.setBackgroundResource(R.drawable.camera_st_pen_sel);
                boardView.setPenType(1);
                penSizePopup.showAt(v);
                wbTxtView.setVisibility(View.GONE);
            }
        });
        eraserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToolButtons();
                eraserBtn.setBackgroundResource(R.drawable.camera_st_eraser_sel);
                boardView.setPenType(2);
                eraserPopup.showBelow(v);
                wbTxtView.setVisibility(View.GONE);
            }
        });

        // Text mode shows the text layer and leaves the board's pen type unchanged.
        txtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToolButtons();
                txtBtn.setBackgroundResource(R.drawable.camera_st_text_sel);
                textStylePopup.showCompact(v);
                wbTxtView.setVisibility(View.VISIBLE);
            }
        });

        // On ACTION_UP a tap toggles the text box: an open box is closed, otherwise one opens at
        // the tap. The last two arguments add the view's window offset and move up by 50dp; e.g. a
        // tap at (40, 120) in a view at window (0, 300), with 50dp = 100px, gives (40, 320).
        // Returning true consumes the whole gesture.
        wbTxtView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (textBoxPopup.isTextBoxShowing()) {
                        textBoxPopup.hide();
                    } else {
                        int[] location = new int[2];
                        wbTxtView.getLocationInWindow(location);

                        textBoxPopup.showAt(wbTxtView, (int) event.getX(), (int) event.getY(),
                                (int) event.getX() + location[0], (int) event.getY() + location[1] - DisplayUtils.dpToPx(getApplicationContext(), 50.0F));
                    }
                }
                return true;
            }
        });

        // After the round ends, saving only closes the editor. Otherwise the drawing is written to
        // a new photo file and compressed off the UI thread, and saveBtn stays disabled meanwhile
        // so a second save cannot start.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitBtn.getText().toString().equals(getString(R.string.btn_is_over))) {
                    wbInAnswerView.setVisibility(View.VISIBLE);
                    boardViewGroup.setVisibility(View.GONE);
                } else {
                    saveBtn.setEnabled(false);

                    new Thread() {
                        @Override
                        public void run() {
                            final String path = ApiRequests2.createPhotoFile(getApplicationContext());
                            boardView.saveToFile(path);
                            BitmapUtil.compressBitmapFile(path);

                            // Back on the UI thread the file becomes the image answer: the preview
                            // shows it, its path goes into the tag, and submit is enabled again.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveBtn.setEnabled(true);
                                    wbInAnswerView.setVisibility(View.VISIBLE);
                                    wbImgViewLine.setVisibility(View.VISIBLE);
                                    boardViewGroup.setVisibility(View.GONE);
                                    submitBtn.setEnabled(true);
                                    ImageLoaderUtil.getInstance().displayImage(path, wbImgView);
                                    wbImgView.setTag(path);
                                }
                            });
                        }
                    }.start();
                }
            }
        });
        // Cancel discards the drawing only after the clear-confirm dialog. The yes choice sits on
        // the negative button and just closes the editor, so any earlier saved image stays in the
        // preview.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitBtn.getText().toString().equals(getString(R.string.btn_is_over))) {
                    wbInAnswerView.setVisibility(View.VISIBLE);
                    boardViewGroup.setVisibility(View.GONE);
                } else {
                    new FrameDialog.Builder(getActivity())
                            .setMessage(R.string.tag_is_clear)
                            .setNegativeButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    wbInAnswerView.setVisibility(View.VISIBLE);
                                    boardViewGroup.setVisibility(View.GONE);
                                    // Submit is re-enabled only while answering is still open.
                                    if (!submitBtn.getText().toString().equals(getString(R.string.btn_is_over))) {
                                        submitBtn.setEnabled(true);
                                    }
                                }
                            }).setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
                }
            }
        });

        // Choosing a judge answer disables the chosen button and enables the other one, so exactly
        // one button is disabled after any choice. The highlight colours swap to match.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightBtn.setEnabled(false);
                wrongBtn.setEnabled(true);

                rightBtn.setBackgroundResource(R.drawable.br_color_l11_c43);
                rightBtn.setTextColor(getResources().getColor(R.color.white));

                wrongBtn.setBackgroundResource(R.drawable.br_color_l11_white);
                wrongBtn.setTextColor(getResources().getColor(R.color.f17));

                // This echoes the current choice; onRoomStateChanged later overwrites the text
                // with "-" or with the correct answer.
                rightAnswerTxt.setText(rightBtn.getText());
            }
        });
        wrongBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightBtn.setEnabled(true);
                wrongBtn.setEnabled(false);

                wrongBtn.setBackgroundResource(R.drawable.br_color_l11_c43);
                wrongBtn.setTextColor(getResources().getColor(R.color.white));

                rightBtn.setBackgroundResource(R.drawable.br_color_l11_white);
                rightBtn.setTextColor(getResources().getColor(R.color.f17));

                rightAnswerTxt.setText(wrongBtn.getText());
            }
        });

        // Every submit goes through a confirm dialog. The yes choice sits on the negative button
        // and calls submitAnswer(true), so an empty answer shows a hint.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FrameDialog.Builder(getActivity())
                        .setMessage(R.string.tag_is_submit)
                        .setNegativeButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                submitAnswer(true);
                            }
                        }).setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
            }
        });

        // An end time stored for this push means the answer was submitted before this instance was
        // created. Submit stays disabled and the elapsed time is fixed from the stored start and
        // end; e.g. start 1000 ms and end 66000 ms give 65 s, shown as "01:05".
        String[] value = PrefsHelper.getString2(getApplicationContext(), "answer_end_time", "").split("\\*");
        if (value.length == 2 && value[0].equals(pushId)) {
            submitBtn.setText(R.string.btn_is_submit);
            submitBtn.setEnabled(false);
            String[] startValue = PrefsHelper.getString2(getApplicationContext(), "answer_start_time", "").split("\\*");
            if (startValue.length == 2 && startValue[0].equals(pushId)) {
                timeTxt.setText(formatElapsed((Long.parseLong(value[1]) - Long.parseLong(startValue[1])) / 1000));
            }
        }

        // The grid holds one empty item per option in four columns. The last adapter flag is false
        // only in state 11.
        if (optionRecyclerView.getVisibility() == View.VISIBLE && optionAdapter == null) {
            List<OptionAdapter2.OptionItem> list = new ArrayList<>();
            for (int i = 0; i < testInfo.getOptionNum(); i++) {
                list.add(new OptionAdapter2.OptionItem());
            }
            optionAdapter = new OptionAdapter2(getApplicationContext(), list, RoomStateHolder.PushStateManager.getInstance().getState() != 11);
            optionRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
            optionRecyclerView.setAdapter(optionAdapter);
        }
    }

    /**
     * Validates and uploads the answer for the current push state. tag is true for a manual
     * submit, where a missing answer shows a hint, and false for the silent auto-submit from
     * onRoomStateChanged. submitBtn is disabled before each upload and enabled again by the error
     * paths.
     */
    private void submitAnswer(boolean tag) {
        switch (RoomStateHolder.PushStateManager.getInstance().getState()) {
            case 8:
            case 11:
                // Selected indexes come back as a string; an empty string means no option is
                // picked.
                if (optionAdapter == null || optionAdapter.getSelectedIndexes().length() == 0) {
                    if (tag) {
                        ToastUtil.showShortToastRes(getApplicationContext(), R.string.hint_need_answer);
                    }
                    break;
                }
                // Disabled before uploading so the answer cannot be sent twice while the request
                // is pending.
                submitBtn.setEnabled(false);
                myAnswer = optionAdapter.getSelectedIndexes();
                ClassroomCache.uploadWbAnswerWithTag(getApplicationContext(), pushId, null, myAnswer, messageHandler);
                break;
            case 9:
                // Both judge buttons enabled means nothing has been chosen yet.
                if (rightBtn.isEnabled() && wrongBtn.isEnabled()) {
                    if (tag) {
                        ToastUtil.showShortToastRes(getApplicationContext(), R.string.hint_need_answer);
                    }
                    break;
                }
                submitBtn.setEnabled(false);
                // The disabled button is the chosen one. Choosing rightBtn gives "0" and choosing
                // wrongBtn gives "1", and formatAnswer maps these back to the two judge labels.
                myAnswer = rightBtn.isEnabled() ? "1" : "0";
                ClassroomCache.uploadWbAnswerWithTag(getApplicationContext(), pushId, null, myAnswer, messageHandler);
                // One second after the upload, the answers for this push are loaded through
                // ClassroomCache with no handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ClassroomCache.loadWbAnswers(getApplicationContext(), pushId, 0, null);
                    }
                }, 1000);
                break;
            case 10:
                // An image answer needs a visible preview row and a non-empty path in the preview
                // tag.
                if (wbImgViewLine.getVisibility() == View.GONE || wbImgView.getTag() == null) {
                    if (tag) {
                        ToastUtil.showShortToastRes(getApplicationContext(), R.string.hint_need_answer);
                    }
                    break;
                }
                if (StringUtils.isEmpty(wbImgView.getTag().toString())) {
                    if (tag) {
                        ToastUtil.showShortToastRes(getApplicationContext(), R.string.hint_need_answer);
                    }
                    break;
                }
                submitBtn.setEnabled(false);
                myAnswer = wbImgView.getTag().toString();
                final String ip = PrefsHelper.getString2(getApplicationContext(), "pcl_redis_ip", "");
                ApiRequests2.uploadFile(getApplicationContext(), myAnswer, ip, new StringCallback() {
                    @Override
                    public void onString(String response) throws Exception {
                        // Callbacks may arrive after the screen has closed; they then do nothing.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Only result 1 with a non-empty url counts; any other response is handled
                        // like a network error.
                        AttachBean bean = new Gson().fromJson(response, AttachBean.class);
                        if (bean.getResult() == 1 && !StringUtils.isEmpty(bean.getUrl())) {
                            String wbAnswerImgUrl = "http://" + ip + "/" + bean.getUrl();
                            ClassroomCache.uploadWbAnswer(getApplicationContext(), pushId, wbAnswerImgUrl, messageHandler);
                            // These entries use '@' as the separator rather than '*', and keep the
                            // local path, the remote url and the current push id.
                            PrefsHelper.putString(getApplicationContext(), "last_path", pushId + "@" + myAnswer);
                            PrefsHelper.putString(getApplicationContext(), "last_url", pushId + "@" + wbAnswerImgUrl);
                            PrefsHelper.putString(getApplicationContext(), "WbPushId", pushId);
                        } else {
                            onError(null, null);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors after the round is over are dropped, so submit stays disabled.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (submitBtn.getText().toString().equals(getResources().getString(R.string.btn_is_over))) {
                            return;
                        }
                        ToastUtil.showShortToastText(getApplicationContext(), getResources().getString(R.string.error_submit)
                                + "(01010001)");
                        submitBtn.setEnabled(true);
                    }
                });
                break;
            default:

                break;
        }
    }

    /**
     * Returns all three tool buttons to their normal backgrounds before one of them is
     * highlighted.
     */
    private void resetToolButtons() {
        penBtn.setBackgroundResource(R.drawable.camera_st_pen_nml);
        eraserBtn.setBackgroundResource(R.drawable.camera_st_eraser_nml);
        txtBtn.setBackgroundResource(R.drawable.camera_st_text_nml);
    }

    /**
     * The timer runs only while an answer can still be given, shown by submit being enabled or the
     * whiteboard being open (the whiteboard disables submit). A new thread is created each time
     * because a finished Thread cannot be started again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (submitBtn.isEnabled() || boardViewGroup.getVisibility() == View.VISIBLE) {
            timerThread = new AnswerTimerThread();
            timerThread.start();
        }
    }

    @Override
    public void onPause() {
        // Clearing the flag ends the loop within about 500 ms. The start time stays in
        // preferences, so the next thread carries on the same count.
        super.onPause();
        if (timerThread != null) {
            timerThread.running = false;
        }
    }

    /**
     * Updates timeTxt twice a second from the stored start time of this push. On its first pass
     * for a new push it writes "pushId*now" as the start and loops again, so the clock counts from
     * the first resume and survives recreation of the screen.
     */
    class AnswerTimerThread extends Thread {
        /**
         * volatile, so a false written from the UI thread is seen by the loop.
         */
        volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                // An empty or foreign value does not split into [pushId, millis]; e.g. "" gives a
                // single element.
                String[] value = PrefsHelper.getString2(getApplicationContext(), "answer_start_time", "").split("\\*");
                if (value.length != 2 || !value[0].equals(pushId)) {
                    PrefsHelper.putString(getApplicationContext(), "answer_start_time", pushId + "*" + System.currentTimeMillis());
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Elapsed whole seconds since the stored start; e.g. 125000 ms later gives 125,
                // shown as "02:05".
                final long time = (System.currentTimeMillis() - Long.parseLong(value[1])) / 1000;
                final String tag = formatElapsed(time);
                // The text is built on this thread and posted to the UI thread, because only the
                // UI thread may change the view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeTxt.setText(tag);
                    }
                });
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Formats seconds as mm:ss, capped at "60:00" once an hour has passed. For example 3599 gives
     * "59:59", 3600 gives "60:00", 9 gives "00:09", and 0 or a negative value gives "00:00".
     */
    private String formatElapsed(long time) {
        if ((int) (time / 3600) > 0) {
            return "60:00";
        } else {
            int minutes = (int) (time % 3600 / 60);
            int seconds = (int) (time % 3600 % 60);
            if (time < 1) {
                return "00:00";
            } else {
                return (minutes > 9 ? minutes : "0" + minutes) + ":" + (seconds > 9 ? seconds : "0" + seconds);
            }
        }
    }

    /**
     * Reacts to each room update. A different pushId closes the screen, and a marked room or a
     * mark tag opens marking. Otherwise stage 0 restores a submitted view, stages 1 to 4 end
     * answering, and then the pushed whiteboard answer popup is shown, replaced or dismissed.
     */
    @Override
    protected void onRoomStateChanged(PRoomInfo newRoomInfo, UserInfo userInfo) {
        super.onRoomStateChanged(newRoomInfo, userInfo);
        // A new push id means this question is no longer current, so the answer popup is dismissed
        // and the screen closes.
        if (!pushId.equals(newRoomInfo.getPushId())) {
            if (wbAnswerPopup != null && wbAnswerPopup.isPopupShowing()) {
                wbAnswerPopup.dismissPopup();
            }
            finish();
            return;
        }

        if (newRoomInfo.isMarked() || !StringUtils.isEmpty(newRoomInfo.getMarkTag())) {
            // TestMarkActivity is started only if it is not already in the activity stack, so
            // repeated updates do not open copies.
            if (!ActivityStack.hasActivity(TestMarkActivity.class.toString())) {
                Intent intent = new Intent(getActivity(), TestMarkActivity.class);
                intent.putExtra("state", newRoomInfo.getState());
                // markTag is passed only when the stage is non-zero and the room's tag matches the
                // tag in the user's marked bean.
                if (newRoomInfo.getStage() != 0 && !StringUtils.isEmpty(newRoomInfo.getMarkTag()) && userInfo != null &&
                        userInfo.getMarkedBean() != null && newRoomInfo.getMarkTag().equals(userInfo.getMarkedBean().getMarkTag())) {
                    intent.putExtra("markTag", newRoomInfo.getMarkTag());
                }
                intent.putExtra("path", newRoomInfo.getTestInfo().getStemImgUrl());
                intent.putExtra("pushId", newRoomInfo.getPushId());
                startActivity(intent);
            }
        } else {
            switch (newRoomInfo.getStage()) {
                case 0:
                    // In stage 0, if this student already submitted (label btn_is_submit), the
                    // answer area gives way to the submitted answer read from last_answer. The
                    // correct answer is not known yet and shows as "-".
                    submitBtn.setVisibility(View.VISIBLE);
                    if (submitBtn.getText().toString().equals(getString(R.string.btn_is_submit))) {
                        switch (newRoomInfo.getState()) {
                            case 8:
                            case 9:
                            case 11:
                                // The rightAnswerView visibility check makes repeated updates do
                                // this swap only once.
                                if (rightAnswerView.getVisibility() != View.VISIBLE) {
                                    optionTxt.setVisibility(View.GONE);
                                    judgeView.setVisibility(View.GONE);
                                    optionRecyclerView.setVisibility(View.GONE);
                                    wbInAnswerView.setVisibility(View.GONE);
                                    boardViewGroup.setVisibility(View.GONE);
                                    wbImgViewLine.setVisibility(View.GONE);
                                    rightAnswerView.setVisibility(View.VISIBLE);
                                    String[] lastAnswer = PrefsHelper.getString2(getApplicationContext(), "last_answer", "").split("\\*");
                                    if (lastAnswer.length == 2 && lastAnswer[0].equals(pushId)) {
                                        myAnswerTxt.setText(formatAnswer(lastAnswer[1], newRoomInfo.getState() == 9));
                                    }
                                    rightAnswerTxt.setText("-");
                                }
                                break;
                            case 10:
                                // For the image question the preview is restored from last_answer
                                // only while the tag is empty, e.g. after the screen was
                                // recreated.
                                if (wbImgView.getTag() == null || StringUtils.isEmpty(wbImgView.getTag().toString())) {
                                    optionTxt.setVisibility(View.GONE);
                                    judgeView.setVisibility(View.GONE);
                                    optionRecyclerView.setVisibility(View.GONE);
                                    boardViewGroup.setVisibility(View.GONE);
                                    wbImgViewLine.setVisibility(View.VISIBLE);
                                    String[] lastAnswer = PrefsHelper.getString2(getApplicationContext(), "last_answer", "").split("\\*");
                                    if (lastAnswer.length == 2 && lastAnswer[0].equals(pushId)) {
                                        wbImgView.setTag(lastAnswer[1]);
                                        ImageLoaderUtil.getInstance().displayImage(lastAnswer[1], wbImgView);
                                    }
                                }
                                break;
                        }
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    // Stages 1 to 4 close answering once. After the label turns btn_is_over, later
                    // updates skip this block.
                    if (submitBtn.getText().toString().equals(getString(R.string.btn_is_over))) {
                        break;
                    }
                    // The correct answer arrives with the room update and is copied into testInfo,
                    // so the 491 handler can grade a late result.
                    testInfo.setRightOptionIndex(newRoomInfo.getTestInfo().getRightOptionIndex());
                    submitBtn.setVisibility(View.VISIBLE);
                    // A still-enabled submit means nothing was sent yet, so an answer already
                    // entered is submitted silently before the round is closed.
                    if (submitBtn.isEnabled()) {
                        if (newRoomInfo.getState() == 8 || newRoomInfo.getState() == 11) {
                            if (optionAdapter != null && optionAdapter.getSelectedIndexes().length() > 0) {
                                submitAnswer(false);
                            }
                        }
                        if (newRoomInfo.getState() == 9) {
                            if (rightBtn.isEnabled() || wrongBtn.isEnabled()) {
                                submitAnswer(false);
                            }
                        }
                        if (newRoomInfo.getState() == 10) {
                            if (wbImgView.getTag() != null && !StringUtils.isEmpty(wbImgView.getTag().toString())) {
                                submitAnswer(false);
                            }
                        }
                    }
                    // The btn_is_over label is the flag the other handlers check to know the round
                    // is closed.
                    submitBtn.setText(R.string.btn_is_over);
                    submitBtn.setEnabled(false);
                    if (timerThread != null) {
                        timerThread.running = false;
                    }
                    // The end time is written only if none exists for this push, so the earlier
                    // time of a manual submit is kept.
                    String[] value = PrefsHelper.getString2(getApplicationContext(), "answer_end_time", "").split("\\*");
                    if (value.length != 2 || !value[0].equals(pushId)) {
                        PrefsHelper.putString(getApplicationContext(), "answer_end_time", pushId + "*" + System.currentTimeMillis());
                    }
                    optionTxt.setVisibility(View.GONE);
                    judgeView.setVisibility(View.GONE);
                    optionRecyclerView.setVisibility(View.GONE);
                    wbInAnswerView.setVisibility(View.GONE);
                    boardViewGroup.setVisibility(View.GONE);
                    wbImgViewLine.setVisibility(View.GONE);
                    // Option and judge questions show the student's answer from last_answer with a
                    // right or wrong mark, then the correct answer. The image question shows the
                    // saved image.
                    switch (newRoomInfo.getState()) {
                        case 8:
                        case 9:
                        case 11:
                            rightAnswerView.setVisibility(View.VISIBLE);
                            value = PrefsHelper.getString2(getApplicationContext(), "last_answer", "").split("\\*");
                            if (value.length == 2 && value[0].equals(pushId)) {
                                myAnswerTxt.setText(formatAnswer(value[1], newRoomInfo.getState() == 9));
                                // After an auto-submit just above, last_answer for this push is
                                // not written yet, so the mark is cleared here and the 491 handler
                                // sets it later.
                                if (value[1].equals(newRoomInfo.getTestInfo().getRightOptionIndex())) {
                                    evaluateImg.setBackgroundResource(R.drawable.camera_st_ansr_right);
                                } else {
                                    evaluateImg.setBackgroundResource(R.drawable.camera_st_ansr_wrong);
                                }
                            } else {
                                evaluateImg.setBackgroundResource(android.R.color.transparent);
                            }
                            rightAnswerTxt.setText(formatAnswer(testInfo.getRightOptionIndex(), newRoomInfo.getState() == 9));
                            break;
                        case 10:
                            wbAnswerView.setVisibility(View.VISIBLE);
                            value = PrefsHelper.getString2(getApplicationContext(), "last_answer", "").split("\\*");
                            if (value.length == 2 && value[0].equals(pushId)) {
                                ImageLoaderUtil.getInstance().displayImage(value[1], myAnswerImgView);
                                myAnswerImgView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (wbImgView.getTag() != null) {
                                            new ImagePopup(getApplicationContext(), wbImgView.getTag().toString()).show(getActivity());
                                        }
                                    }
                                });
                            }
                            break;
                    }
                    break;
            }

            // A pushed whiteboard answer image is shown in a popup. The same url already on screen
            // is left alone, a different url replaces the popup, and an update with no image
            // dismisses any open popup.
            if (newRoomInfo.getWbAnswerImg() != null) {
                if (wbAnswerPopup != null && wbAnswerPopup.isPopupShowing()) {
                    if (wbAnswerPopup.getCurrentImageUrl().equals(newRoomInfo.getWbAnswerImg())) {
                        return;
                    }
                    wbAnswerPopup.dismissPopup();
                }
                WbAnswerBean bean = new WbAnswerBean();
                bean.setUserId(newRoomInfo.getStudentId());
                bean.setUserName(newRoomInfo.getStudentName());
                bean.setUserWbImg(newRoomInfo.getWbAnswerImg());
                // Mark details are attached only when the room is marked.
                if (newRoomInfo.isMarked()) {
                    bean.setMarkJid("xman");
                    bean.setMarkName(newRoomInfo.getMarkName());
                    bean.setMarkPoint(newRoomInfo.getMarkScore());
                }
                List<WbAnswerBean> beans = new ArrayList<>();
                beans.add(bean);
                wbAnswerPopup = new AnswerPushPopup(getApplicationContext(), 0, beans, true, true);
                wbAnswerPopup.showPopup(getActivity());
            } else {
                if (wbAnswerPopup != null && wbAnswerPopup.isPopupShowing()) {
                    wbAnswerPopup.dismissPopup();
                }
            }

        }
    }

    /**
     * Empty and without a call to super, so the back key does not leave this screen; it closes
     * only through its finish() calls.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Turns a stored answer into display text, each item followed by three tabs. With tag set,
     * judge values "0" and "1" map to the two fixed labels. Otherwise the answer is split on
     * commas and 0 to 7 map to A to H, e.g. "0,2" gives "A\t\t\tC\t\t\t". Unknown items are
     * skipped, and if nothing maps the result is "-".
     */
    private String formatAnswer(String answer, boolean tag) {
        if (tag) {
            //是判断
            switch (answer) {
                case "0":
                    return "\u5BF9\t\t\t";
                case "1":
                    return "\u9519\t\t\t";
            }
        } else {
            StringBuilder text = new StringBuilder();

            for (String i : answer.split(",")) {
                switch (i) {
                    case "0":
                        text.append("A\t\t\t");
                        break;
                    case "1":
                        text.append("B\t\t\t");
                        break;
                    case "2":
                        text.append("C\t\t\t");
                        break;
                    case "3":
                        text.append("D\t\t\t");
                        break;
                    case "4":
                        text.append("E\t\t\t");
                        break;
                    case "5":
                        text.append("F\t\t\t");
                        break;
                    case "6":
                        text.append("G\t\t\t");
                        break;
                    case "7":
                        text.append("H\t\t\t");
                        break;
                }
            }

            if (text.length() > 0) {
                return text.toString();
            }

        }
        return "-";
    }

    /**
     * The camera launches at once when requestCamera returns true; the permission result for the
     * same code 2002 is handled in onRequestPermissionsResult.
     */
    public void openCamera() {
        if (CameraPermission.requestCamera(StuInTestActivity.this, 2002)) {
            launchCamera();
        }
    }

    /**
     * The target path is saved in preferences before the capture starts, because onActivityResult
     * gets only the request code and must read the path from there to find the photo.
     */
    public void launchCamera() {
        final String path = ApiRequests2.createPhotoFile(getApplicationContext());
        PrefsHelper.putString(getApplicationContext(), "st_img_path", path);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileUtil.getFileUri supplies the uri the camera app writes the photo to.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(getApplicationContext(), new File(path)));
        startActivityForResult(intent, 1601);
    }

    /**
     * The picked image comes back as a uri in the result intent under code 1702.
     */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1702);
    }

    /**
     * Crops into a new photo file whose path overwrites st_img_path, with output at most 1000 by
     * 1000. The crop result arrives in onActivityResult under 6709, the request code the crop
     * library uses when started with start(activity).
     */
    public void cropPicked(Uri uri) {
        String path = ApiRequests2.createPhotoFile(getApplicationContext());
        PrefsHelper.putString(getApplicationContext(), "st_img_path", path);

        Crop.of(uri, Uri.fromFile(new File(path)))
                .withMaxSize(1000, 1000)
                .start(getActivity());
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results after the round has ended are ignored. Any result other than a
        // granted 2002, including a denial, shows the camera-disabled hint.
        if (submitBtn.getText().toString().equals(getString(R.string.btn_is_over))) {
            return;
        }
        if (requestCode == 2002 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            ToastUtil.showShortToastRes(getApplicationContext(), R.string.auth_hint_disable_camera);
        }
    }

    /**
     * Drives the image flow: camera (1601) goes to crop, album (1702) goes to crop, and crop
     * (6709) goes to the preview. Results that arrive after the round ended, or that are not
     * RESULT_OK, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (submitBtn.getText().toString().equals(getString(R.string.btn_is_over))) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        final String path;
        switch (requestCode) {
            case 1601:
                path = PrefsHelper.getString2(getApplicationContext(), "st_img_path", null);
                if (path != null) {
                    cropPicked(Uri.fromFile(new File(path)));
                }
                break;
            case 1702:
                // Guarded because the result intent may be null.
                if (data != null) {
                    cropPicked(data.getData());
                }
                break;
            // The cropped file is compressed on the UI thread, then decoded on a worker thread and
            // shown. Its path in the tag makes it the image answer, the same as a saved drawing.
            case 6709:
                path = PrefsHelper.getString2(getApplicationContext(), "st_img_path", null);
                if (path != null) {
                    BitmapUtil.compressBitmapFile(path);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // inJustDecodeBounds set to false asks for the full bitmap rather
                                // than only its size.
                                opts.inJustDecodeBounds = false;
                                final Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        wbImgViewLine.setVisibility(View.VISIBLE);
                                        wbImgView.setImageBitmap(bitmap);
                                        wbImgView.setTag(path);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                break;
        }
    }
}
