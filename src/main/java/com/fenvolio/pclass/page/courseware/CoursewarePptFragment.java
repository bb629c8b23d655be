/*
 * Shows a courseware slide page in a WebView with a transparent drawing board layered above it,
 * and lets the user switch between touch, pen and eraser tools, clear the board, save a screenshot
 * and start or stop pushing the room state. Strokes drawn here go from the board's listener
 * through sendPenAction, as gzip-compressed JSON, to the room sender. Incoming PenActionEvents are
 * decoded and drawn by onPenAction. The page state, held in both the arguments and the state
 * field, picks which URL the WebView loads and what the push button does. Recording and pushing
 * events park toolMode at -1 or -2, which checkPenAvailable reads to block the pen and eraser.
 */
package com.fenvolio.pclass.page.courseware;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.tools.dialog.BigFrameDialog;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.util.ViewUtil;
import com.obvivan.tools.common.util.WebViewUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.page.activities.GroupTchActivity;
import com.fenvolio.pclass.page.superpage.BaseEventFragment;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.listener.RoomCallback;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.redis.newbeans.PenActionEvent;
import com.fenvolio.pclass.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.redis.newbeans.RecordChangeEvent;
import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.listener.PenActionListener;
import com.fenvolio.whiteboard.core.pen.BoardPropertyPopup;
import com.fenvolio.whiteboard.core.pen.PenColorPopup;
import com.fenvolio.whiteboard.core.view.TransparentBoardView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Lifecycle order matters: onCreateView registers with EventBus, onViewCreated wires the views and
 * loads the page, and onDestroyView unregisters and destroys the WebView.
 */
public class CoursewarePptFragment extends BaseEventFragment {
    ViewGroup baseView;
    Button pushButton;
    View backButton;
    TextView titleText;
    View titleBar;

    WebView webView;

    TransparentBoardView boardView;

    /**
     * Pen and eraser values are also passed straight to boardView.setPenType, so they must match
     * the board's pen types; toolMode additionally takes -1 (recording) and -2 (pushing), which
     * block the drawing tools.
     */
    private static final int MODE_TOUCH = 0;
    private static final int MODE_PEN = 1;
    private static final int MODE_ERASER = 2;


    /**
     * 工具类型 0表示触摸事件，1表示脸刷事件，2表示橡皮事件
     */
    private int toolMode = MODE_TOUCH;

    View eraserButton;
    View handButton;
    View penButton;


    private String courseId;
    private String coursewareId;

    /**
     * Cached page state; 0 doubles as "not read yet", so getState falls back to the "state"
     * argument whenever the field is 0.
     */
    private int state;

    private BoardPropertyPopup eraserController;
    private PenColorPopup penController;


    /**
     * Lazily computed role: 0 means not computed yet, 1 means online user (board enabled), 2 means
     * any other user.
     */
    private int cachedRole;

    /**
     * Packs the courseware's four URLs, ids, title and initial state into the arguments;
     * courseware.getCourseBean() must not be null or building the arguments fails.
     */
    public static CoursewarePptFragment newInstance(CoursewareBean courseware, String title, int State) {
        CoursewarePptFragment fragment = new CoursewarePptFragment();
        Bundle bundle = new Bundle();
        bundle.putString("slaveUrl", courseware.getSlaveUrl());
        bundle.putString("localSlaveUrl", courseware.getLocalSlaveUrl());
        bundle.putString("officeWebUrl", courseware.getOfficeWebUrl());
        bundle.putString("localMasterUrl", courseware.getLocalMasterUrl());
        bundle.putString("title", title);
        bundle.putInt("state", State);
        bundle.putString("coursewareId", courseware.getCoursewareId());
        bundle.putString("courseId", courseware.getCourseBean().getCourseId());
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscriber methods below run on the main thread; this registration must stay paired with
        // the unregister in onDestroyView or a destroyed fragment keeps receiving events.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.include_layout_page_ppt, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        try {
            // The WebView is detached from its parent before destroy(); any failure here is only
            // logged so teardown continues.
            baseView.removeView(webView);
            webView.destroy();
        } catch (Exception e) {
            Logger.logError(this.getClass() + "- " + e.toString());
        }
    }

    /**
     * 录制状态或推送状态有改变
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(RecordChangeEvent event) {
        // Recording started means not stopped, so the pen is parked under code -1 (see
        // onPenStateChanged).
        onPenStateChanged(!event.isRun, -1);
    }

    /**
     * 录制状态或推送状态有改变
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PushChangeEvent event) {
        // Pushing uses code -2 so it can be released separately from recording.
        onPenStateChanged(!event.isPush, -2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coursewareId = getArguments().getString("coursewareId");
        courseId = getArguments().getString("courseId");

        baseView = (ViewGroup) view.findViewById(R.id.baseView);
        webView = (WebView) view.findViewById(R.id.webView);
        boardView = (TransparentBoardView) view.findViewById(R.id.boardView);

        backButton = view.findViewById(R.id.ilpp_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // commitAllowingStateLoss lets the removal go through even if the activity's state
                // has already been saved.
                getFragmentManager().beginTransaction().remove(CoursewarePptFragment.this).commitAllowingStateLoss();
            }
        });
        pushButton = (Button) view.findViewById(R.id.ilpp_btn_push);
        // The push button is only configured for online users; for others its click listener is
        // never set here.
        if (LoginPrefs.isOnlineUser(getAppContext())) {
            updatePushButton();
        }

        titleBar = view.findViewById(R.id.ilpp_title);

        titleText = (TextView) view.findViewById(R.id.ilpp_txt_title);
        String title = getArguments().getString("title");
        // A null title hides the whole title bar rather than showing an empty text.
        if (title == null) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        // With the board enabled, every stroke the user finishes is forwarded as a type-0 pen
        // action; sendPenAction still drops it unless the page state is 1.
        if (isBoardEnabled()) {
            view.findViewById(R.id.view_pen).setVisibility(View.VISIBLE);
            boardView.setOnPenActionListener(new PenActionListener() {
                @Override
                public void onActionStart() {

                }

                @Override
                public void onAction(ActionData actionData, int height, int width) {
                    sendPenAction(0, actionData, height, width);
                }
            });
        } else {
            // Returning true consumes every touch on the board, so users without the board cannot
            // draw on it.
            boardView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            view.findViewById(R.id.ydtView).setVisibility(View.GONE);
        }

        // The push button stays visible only when the login state equals 2.
        if (LoginPrefs.getLoginState(getAppContext()) != 2) {
            pushButton.setVisibility(View.GONE);
        }
        eraserController = new BoardPropertyPopup(getActivity().getApplicationContext());
        penController = new PenColorPopup(getActivity().getApplicationContext());
        ImageView penImage = (ImageView) view.findViewById(R.id.wb_img_pen);
        // The pen icon is tinted with the saved pen colour, and the popup keeps it as its
        // indicator so later colour picks update the icon.
        int penColor = PenColorPopup.getPenColor(getAppContext());
        penImage.setColorFilter(penColor);
        penController.setIndicatorView(penImage);
        handButton = view.findViewById(R.id.btn_hand);
        handButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to the hand tool sends state change 0 to the room and hides the board,
                // so touches reach the WebView again.
                RoomActionSender.sendStateChange(getAppContext(), 0);
                resetToolButtons();
                toolMode = MODE_TOUCH;
                handButton.setBackgroundResource(R.drawable.courseware_toolbar_move_pressed);
                boardView.setVisibility(View.GONE);
            }
        });
        penButton = view.findViewById(R.id.btn_pen);
        penButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap on the already active pen opens its colour popup instead of
                // re-activating it; the first tap only activates the tool if checkPenAvailable
                // allows.
                if (toolMode == MODE_PEN) {
                    penController.showAt(view);
                } else if (canActivateTool()) {
                    toolMode = MODE_PEN;
                    penButton.setBackgroundResource(R.drawable.whiteboard_btn_brushes_pressed);
                    boardView.setVisibility(View.VISIBLE);
                    boardView.setPenType(MODE_PEN);
                }
            }
        });
        eraserButton = view.findViewById(R.id.btn_eraser);
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same two-step pattern as the pen: the first tap selects the eraser, the next tap
                // shows its property popup to the left of the button.
                if (toolMode == MODE_ERASER) {
                    eraserController.showLeftOf(view);
                } else if (canActivateTool()) {
                    toolMode = MODE_ERASER;
                    eraserButton.setBackgroundResource(R.drawable.whiteboard_btn_eraser_pressed);
                    boardView.setVisibility(View.VISIBLE);
                    boardView.setPenType(MODE_ERASER);
                }
            }
        });

        view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkPenAvailable()) {
                    return;
                }
                // The negative button carries the "yes" label and performs the clear; the positive
                // button carries "no" and only closes the dialog.
                if (toolMode < 0) {
                    return;
                }
                new FrameDialog.Builder(getActivity())
                        .setMessage(R.string.tag_clear_hint)
                        .setNegativeButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                clearBoard();
                            }
                        })
                        .setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .create().show();
            }
        });
        view.findViewById(R.id.btn_screenshots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled briefly to keep rapid taps from saving several
                // screenshots at once.
                ViewUtil.disableViewBriefly(view);
                onRefresh();
            }
        });

        initWebView();
    }

    private void initWebView() {
        WebViewUtil.applySettings(webView.getSettings());
        // The drawing cache must stay enabled because onRefresh captures the page with
        // webView.getDrawingCache().
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView and never handed to an outside
                // browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler aborts any page load that hits an SSL error.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                // Confirming the result and returning true lets the page's alert() return at once
                // without showing a dialog.
                result.confirm();
                return true;
            }

        });
        // The board surface is placed above the WebView and made translucent so strokes overlay
        // the page while the page still shows through.
        boardView.setZOrderOnTop(true);
        boardView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // URL choice: offline users load localSlaveUrl when the state is 1 and officeWebUrl
        // otherwise; online users load localMasterUrl when the login state is 2 and slaveUrl
        // otherwise.
        if (!LoginPrefs.isOnlineUser(getAppContext())) {
            if (getState() == 1) {
                webView.loadUrl(getArguments().getString("localSlaveUrl"));
            } else {
                webView.loadUrl(getArguments().getString("officeWebUrl"));
            }
        } else {
            if (LoginPrefs.getLoginState(getAppContext()) != 2) {

                webView.loadUrl(getArguments().getString("slaveUrl"));

            } else {
                webView.loadUrl(getArguments().getString("localMasterUrl"));
            }
        }
    }

    /**
     * Resets all tool backgrounds only when drawing is allowed, so the caller can then highlight
     * its own button; when blocked, the current highlight stays unchanged.
     */
    private boolean canActivateTool() {
        if (checkPenAvailable()) {
            resetToolButtons();
            return true;
        }
        return false;
    }

    /**
     * @return true when the pen may be used, i.e. neither recording nor pushing blocks it;
     * otherwise shows a hint and returns false.
     */
    private boolean checkPenAvailable() {
        // A shared room state of 7 blocks drawing with the push hint even when toolMode is not
        // parked; the -1 and -2 checks then cover the codes set by onPenStateChanged.
        if (RoomStateHolder.Companion.getInstance().getState() == 7) {
            ToastUtil.showShortToastRes(getAppContext(), R.string.tag_no_pen_in_push);
        } else if (toolMode == -1) {
            ToastUtil.showShortToastRes(getAppContext(), R.string.tag_no_pen_in_record);
        } else if (toolMode == -2) {
            ToastUtil.showShortToastRes(getAppContext(), R.string.tag_no_pen_in_push);
        } else {
            return true;
        }
        return false;
    }

    private void resetToolButtons() {
        handButton.setBackgroundResource(R.drawable.courseware_toolbar_move_defalut);
        penButton.setBackgroundResource(R.drawable.whiteboard_btn_brushes_default);
        eraserButton.setBackgroundResource(R.drawable.whiteboard_btn_eraser_default);
    }

    /**
     * Saves a screenshot of the page, with the board drawn on top when it is visible, into the
     * album subdirectory, then asks the media scanner to index it. For example, a capture at
     * millisecond 1000 is named screen_1000.jpg.
     */
    @Override
    public void onRefresh() {
        try {
            String savePath = StoragePaths.getSubDirPath(getAppContext(), "蓝鲸相册") +
                    "screen_" + System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = webView.getDrawingCache();
            if (boardView.getVisibility() == View.VISIBLE) {
                // The WebView owns the drawing cache, so it is copied into a mutable ARGB_8888
                // bitmap before drawing the board onto it; only this copy is recycled after
                // saving.
                Bitmap merged = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(merged);
                canvas.drawBitmap(boardView.getScreen(), 0, 0, null);
                saveBitmap(merged, savePath, true);
            } else {
                saveBitmap(bitmap, savePath, false);
            }

            final Uri uri = Uri.fromFile(new File(savePath));
            // The scanner broadcast makes the new file visible to gallery apps without waiting for
            // a full rescan.
            getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            Toast.makeText(getAppContext(), getResources().getString(R.string.wb_save_in) + "蓝鲸相册",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates missing parent directories and writes the bitmap as a file. When recycle is true,
     * the bitmap is recycled even if the write failed, before the exception is thrown, so callers
     * must not reuse it.
     */
    private void saveBitmap(Bitmap bitmap, String savePath, boolean recycle) {
        boolean saved = false;
        try {
            File file = new File(savePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            FileOutputStream out = new FileOutputStream(file);
            if (out != null) {
                // Saved as JPEG at quality 90. Write errors are logged, and an exception then tells
                // the caller.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                saved = true;
            }

        } catch (FileNotFoundException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
        } catch (IOException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
        }

        if (recycle && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!saved) {
            throw new IllegalStateException("Failed: " + savePath);
        }
    }

    /**
     * Clearing only applies while the board is visible; the null action makes sendPenAction send a
     * type-0 state change instead of stroke data.
     */
    public void clearBoard() {
        if (boardView.getVisibility() == View.VISIBLE) {
            boardView.clearBoard();
            sendPenAction(0, null, 0, 0);
        }
    }

    /**
     * Lets callers set the mode directly, including the negative blocking codes, without touching
     * the button highlights or the board.
     */
    public void setToolMode(int toolMode) {
        this.toolMode = toolMode;
    }

    // recordOrPush is -1 for recording, -2 for pushing
    private void onPenStateChanged(boolean stopped, int recordOrPush) {

        if (stopped) {
            if (toolMode == recordOrPush) {
                toolMode = MODE_TOUCH;
            }
        } else {
            handButton.callOnClick();
            toolMode = recordOrPush;
        }
    }

    /**
     * Computed once and cached in cachedRole, so a later change in online status does not take
     * effect for this fragment.
     */
    protected boolean isBoardEnabled() {
        if (cachedRole == 0) {
            if (LoginPrefs.isOnlineUser(getAppContext())) {
                this.cachedRole = 1;
            } else {
                this.cachedRole = 2;
            }
        }
        return cachedRole == 1;
    }

    ////////////////////////////// Push Action START ///////////////////////////////////

    private void pushRoomState(final int state, final RoomCallback callback) {
        // The room info carries the course and courseware ids joined by "*"; for example, course
        // "c1" and courseware "w9" give "c1*w9".
        final PRoomInfo roomInfo = new PRoomInfo(getAppContext());
        roomInfo.setState(state);
        roomInfo.setCourse8wareId(courseId + "*" + coursewareId);

        RoomController.INSTANCE.startPush(getAppContext(), roomInfo, callback);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Retry pushes again with the same
     * callback, so another error reopens this dialog. Declining calls callback.onStart, which
     * re-enables the push button.
     */
    private void showPushErrorDialog(final int state, final RoomCallback callback) {
        new BigFrameDialog.Builder(getActivity())
                .setMessage(R.string.error_on_push)
                .setHint(R.string.hint_push_error)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_choice_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pushRoomState(state, callback);
                        dialogInterface.cancel();
                    }
                })
                .setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        callback.onStart();
                    }
                })
                .create().show();
    }
    ////////////////////////////// Push Action END //////////////////////////////////////

    public int getState() {
        // A stored state of 0 is indistinguishable from "unset", so the argument is re-read each
        // time until a non-zero state is cached.
        if (this.state == 0) {
            this.state = getArguments().getInt("state", 0);
        }
        return this.state;
    }


    ////////////////////////////// Tch Page START ///////////////////////////////////////

    @Override
    public void onPageChanged(int state) {
        // The argument is updated first so getState, and any re-created view, sees the new state.
        getArguments().putInt("state", state);
        // Online users only refresh the push button. Offline users reload the page, and only when
        // the state actually changes, choosing the URL with the same rule as initWebView.
        if (LoginPrefs.isOnlineUser(getAppContext())) {
            this.state = state;
            updatePushButton();
        } else {

            if (this.state != state) {
                this.state = state;
                if (getState() == 1) {
                    webView.loadUrl(getArguments().getString("localSlaveUrl"));
                } else {
                    webView.loadUrl(getArguments().getString("officeWebUrl"));
                }
            }
            this.state = state;
        }
    }

    private void updatePushButton() {
        // States 0 and 6 offer starting a push, state 1 offers ending it, and any other state only
        // shows a hint when another push is active; in that last case the button's text and
        // enabled flag are left as they were.
        switch (getState()) {
            case 0:
            case 6:
                backButton.setVisibility(View.VISIBLE);
                pushButton.setText(getResources().getString(R.string.btn_push));
                pushButton.setEnabled(true);
                pushButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starting is refused while the room is started in a state other than 1.
                        if (RoomStateHolder.Companion.getInstance().isStarted() && RoomStateHolder.Companion.getInstance().getState() != 1) {
                            ToastUtil.showShortToastRes(getAppContext(), R.string.hint_should_close_push);
                            return;
                        }
                        // The button stays disabled until the callback's onStart re-enables it,
                        // which guards against double submission.
                        pushButton.setEnabled(false);
                        pushRoomState(1, new RoomCallback() {
                            @Override
                            public void onStart() {
                                pushButton.setEnabled(true);
                            }

                            @Override
                            public void onError(@NotNull Exception e) {
                                showPushErrorDialog(1, this);
                            }

                            @Override
                            public void onSuccess(PRoomInfo roomInfo) {
                                // On success the page state becomes 1, the master URL is loaded,
                                // and the hosting activity, if it is GroupTchActivity, updates its
                                // other fragments.
                                onPageChanged(1);
                                webView.loadUrl(getArguments().getString("localMasterUrl"));
                                if (getActivity() instanceof GroupTchActivity) {
                                    ((GroupTchActivity) getActivity()).updateFragmentsState(true);
                                }
                            }
                        });
                    }
                });
                break;
            case 1:
                // The back button is hidden while pushing, so the page cannot be closed until the
                // push ends.
                backButton.setVisibility(View.GONE);
                pushButton.setText(getResources().getString(R.string.btn_push_over));
                pushButton.setEnabled(true);
                pushButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pushButton.setEnabled(false);
                        pushRoomState(0, new RoomCallback() {
                            @Override
                            public void onStart() {
                                pushButton.setEnabled(true);
                            }

                            @Override
                            public void onError(@NotNull Exception e) {
                                showPushErrorDialog(0, this);
                            }

                            @Override
                            public void onSuccess(PRoomInfo roomInfo) {
                                // Ending a push returns the page to state 0, which shows the back
                                // button again through updatePushButton.
                                onPageChanged(0);
                                if (getActivity() instanceof GroupTchActivity) {
                                    ((GroupTchActivity) getActivity()).updateFragmentsState(false);
                                }
                            }
                        });
                    }
                });
                break;
            default:
                pushButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (RoomStateHolder.Companion.getInstance().isStarted() && RoomStateHolder.Companion.getInstance().getState() != 1) {
                            ToastUtil.showShortToastRes(getAppContext(), R.string.hint_should_close_push);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Sends only when the board is enabled and the page state is 1. A null actionData becomes a
     * plain state change carrying type, while stroke data is serialised to JSON and
     * gzip-compressed; if compression throws, nothing is sent.
     */
    private void sendPenAction(int type, ActionData actionData, int heigth, int width) {
        if (isBoardEnabled() && getState() == 1) {
            if (actionData == null) {
                RoomActionSender.sendStateChange(getAppContext(), type);
            } else {

                String content = null;
                try {
                    content = GzipCodec.compress(new Gson().toJson(actionData));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (content != null) {
                    RoomActionSender.sendNetTimeExtended(getAppContext(), type, content, heigth, width);
                }
            }
        }
    }

    public void onPushStateChanged(boolean isPushing) {
        // Reacts only when this page is not the pushing one (state other than 1) and the login
        // state is 2. When pushing has stopped and the room state is 0, the page resets to state 0
        // and the back button is shown.
        if (getState() != 1 && LoginPrefs.getLoginState(getAppContext()) == 2) {
            if (!isPushing && RoomStateHolder.Companion.getInstance().getState() == 0) {
                onPageChanged(0);
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    ////////////////////////////// Tch Page END/////////////////////////////////////////

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment with the board showing switches to the hand tool, which hides the
        // board and sends state change 0.
        if (hidden && boardView.getVisibility() == View.VISIBLE) {
            handButton.callOnClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same reset as when hidden, so the board is never left active while the fragment is
        // paused.
        if (boardView.getVisibility() == View.VISIBLE) {
            handButton.callOnClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent openEvent) {
        // When the class opens and the course is no longer found in the local database, the
        // fragment removes itself.
        if (openEvent.isOpen) {
            pushButton.setVisibility(View.VISIBLE);
            if (new CourseDao(getAppContext()).findById(courseId) == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        } else {
            pushButton.setVisibility(View.GONE);
        }
    }

    /**
     * Re-entrancy guard for onPenAction; an event that arrives while another is being drawn is
     * dropped, not queued.
     */
    boolean inEventProcessing = false;

    @Override
    public void onPenAction(PenActionEvent event) {
        if (inEventProcessing) {
            return;
        } else {
            inEventProcessing = true;
            try {
                // A clear (type 2) on a hidden board is ignored, since there is nothing to clear;
                // any other event first makes the board visible.
                if (boardView.getVisibility() == View.GONE) {
                    if (event.getType() == 2) {
                        // This early return still runs the finally block, so the guard is always
                        // released.
                        return;
                    }
                    boardView.setVisibility(View.VISIBLE);
                }

                // Type 1 holds gzip-compressed JSON of an ActionData, which is drawn scaled by the
                // sender's height and width; if decoding fails, nothing is drawn.
                if (event.getType() == 1) {
                    ActionData actionData = null;
                    try {
                        actionData = new Gson().fromJson(GzipCodec.decompress(event.getGzip()), ActionData.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (actionData != null) {
                        boardView.drawAction(actionData, event.getHeight(), event.getWidth());
                    }
                } else if (event.getType() == 2) {
                    boardView.clearBoard();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                inEventProcessing = false;
            }
        }
    }
}
