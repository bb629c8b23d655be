/*
 * Runs a web-based test paper inside a WebView and connects it to native classroom features. The
 * page calls native code through JavaScript alerts carrying AlertBean JSON with a numeric result
 * code, handled in onJsAlert, and native code answers by loading "javascript:" URLs. Five seconds
 * after the view is created, a timer polls ClassroomCache every 5 s for student answers;
 * messageHandler stores them through PtAnswerDao, and pushAnswers feeds them back into the page,
 * throttled by acquirePushSlot through the shared refreshToken. The state value (0, 2 or 3)
 * controls the buttons and the answer view, and elapsed time is kept in preferences as
 * "pushId*millis" strings.
 */
package com.fenvolio.pclass.page.courseware;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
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

import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.common.util.WebViewUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.permission.FragmentPermission;
import com.obvivan.tools.view.ScrollWebView;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.fenvolio.pclass.db.bean.OnlineClassBean;
import com.fenvolio.pclass.db.bean.PtAnswerBean;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.db.dao.OnlineClassDao;
import com.fenvolio.pclass.db.dao.PtAnswerDao;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.ApiUrls;
import com.fenvolio.pclass.http.bean.AlertBean;
import com.fenvolio.pclass.http.bean.AttachBean;
import com.fenvolio.pclass.http.bean.JspUserListBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.activities.BroadActivity;
import com.fenvolio.pclass.page.activities.GroupTchActivity;
import com.fenvolio.pclass.page.activities.TaskPaperActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.listener.RoomCallback;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PageMarkChangeEvent;
import com.fenvolio.pclass.redis.newbeans.ShowAnswerInfoEvent;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;
import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * EventBus registration is tied to the view, not the fragment: it starts in onCreateView and stops
 * in onDestroyView, so both subscriber methods only fire while the WebView exists.
 */
public class PaperAnswerFragment extends BaseFragment {

    /**
     * Single WebView for the whole paper; every native-to-page call goes through its loadUrl with
     * a "javascript:" prefix, so it must be created before any of those calls run.
     */
    ScrollWebView webView;

    /**
     * Parent of webView; onDestroyView detaches the WebView from it before destroying it.
     */
    ViewGroup webContainer;

    View loadingView;

    ImageView loadingAnim;

    /**
     * Taken from loadingAnim's background each time showLoading runs; hideLoading null-checks it
     * because the field stays null until showLoading has run once.
     */
    AnimationDrawable loadingDrawable;

    /**
     * Shows finishNum, which only changes when the page sends result 110.
     */
    TextView numText;

    /**
     * Shows the student total computed from the class groups on result 112; it stays "0" if no
     * class or groups are found.
     */
    TextView totalText;

    View exitButton;

    Button overButton;

    /**
     * Counts up the answering time while the state is 2; stopped through its volatile running
     * flag, never interrupted.
     */
    TimeThread timeThread;

    View titleView3;
    TextView timeText;

    /**
     * Created by a delayed Runnable 5 s after onViewCreated and set to null again either in
     * onDestroyView or by its own task once the activity is gone.
     */
    Timer pollTimer;

    /**
     * Current item index, starting at 1; results 106 and 123 overwrite it and results 107 and 122
     * send it to the room.
     */
    int itemIndex = 1;
    /**
     * Number of finished students reported by the page; each poll passes it to
     * ClassroomCache.pollPtAnswers.
     */
    int finishNum = 0;
    /**
     * Cleared when messageHandler receives message 293.
     */
    boolean submitting = false;


    /**
     * Zero doubles as "not read yet", so getState keeps falling back to the "state" argument while
     * this is 0.
     */
    private int currentState;

    /**
     * Same as the six-argument factory with a null markTag.
     */
    public static PaperAnswerFragment newInstance(String pushId, String courseId,
                                                  String testPaperId, String itemIds, int state) {
        return newInstance(pushId, courseId, testPaperId, itemIds, state, null);
    }

    /**
     * Every value goes into the argument Bundle, which the rest of the class reads through
     * getArguments; markTag may be null and is passed as is to the page URL and to
     * StuAnswerMarkFragment.
     */
    public static PaperAnswerFragment newInstance(String pushId, String courseId,
                                                  String testPaperId, String itemIds, int state,
                                                  String markTag) {
        PaperAnswerFragment paperAnswerFragment = new PaperAnswerFragment();

        Bundle args = new Bundle();
        args.putString("pushId", pushId);
        args.putString("testPaperId", testPaperId);
        args.putString("itemIds", itemIds);
        args.putString("courseId", courseId);
        args.putString("markTag", markTag);
        args.putInt("state", state);
        paperAnswerFragment.setArguments(args);

        return paperAnswerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; registering here means the subscriber
        // methods can reach webView only after onViewCreated has assigned it.
        EventBus.getDefault().register(this);
        View view = inflater
                .inflate(R.layout.include_layout_page_paper, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops EventBus events from reaching a WebView that is about to be
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        try {
            // Removing the WebView from its parent before destroy; any exception in either step is
            // only logged so the timer and overlay cleanup below still run.
            webContainer.removeView(webView);
            webView.destroy();

        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }

        // Stops answer polling; the task also cancels itself when the activity finishes, but this
        // covers a view destroyed while the activity lives on.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        // The overlays were added to the activity's FragmentManager, not a child manager, so they
        // would outlive this fragment unless removed here.
        removeOverlayFragments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.ilpp_view_title).setVisibility(View.GONE);
        if (LoginPrefs.isOnlineUser(getAppContext())) {
            view.findViewById(R.id.ilpp_view_title2).setVisibility(View.VISIBLE);
        }

        // The statistics button appears when itemIds is empty or lists several ids separated by
        // "|"; for example "a|b" shows it, while a single "a" leaves it hidden.
        String itemIds = getArguments().getString("itemIds");
        if (StringUtils.isEmpty(itemIds) || itemIds.contains("|")) {
            view.findViewById(R.id.ilpp_btn_show_sta).setVisibility(View.VISIBLE);
        }

        /**
         * 显示统计
         */
        view.findViewById(R.id.ilpp_btn_show_sta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open and close buttons both call the page's showStatisticsPage, with 1 for
                // this button and 2 for the cancel button.
                webView.loadUrl("javascript:showStatisticsPage(1)");
            }
        });

        /**
         * 关闭统计
         */
        view.findViewById(R.id.ilpp_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("javascript:showStatisticsPage(2)");
            }
        });

        webView = (ScrollWebView) view.findViewById(R.id.ilpp_webview);
        webContainer = (ViewGroup) view.findViewById(R.id.ilpp_webgroup);
        loadingView = view.findViewById(R.id.ilpp_view_loading);
        loadingAnim = (ImageView) view.findViewById(R.id.ilpp_img_anim);
        numText = (TextView) view.findViewById(R.id.ilpp_txt_num);
        totalText = (TextView) view.findViewById(R.id.ilpp_txt_total);
        timeText = (TextView) view.findViewById(R.id.ilpp_txt_time);
        numText.setText("0");
        totalText.setText("0");

        titleView3 = view.findViewById(R.id.ilpp_view_title3);

        exitButton = view.findViewById(R.id.ilpp_btn_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While RoomStateHolder reports an active state, exiting is refused with a toast
                // and nothing else happens.
                if (RoomStateHolder.Companion.getInstance().isActive()) {
                    ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                } else {
                    // Disabling the button also gates onJsAlert: while it is disabled only result
                    // 105 is handled, so the answer JSON requested during exit still gets through.
                    exitButton.setEnabled(false);
                    if (LoginPrefs.isOnlineUser(getAppContext())) {

                        // State 0 skips the room push: the stored answers are wiped from
                        // PtAnswerDao and the fragment is removed at once.
                        if (getState() == 0) {/** 未推送本地暂存的答案*/

                            new PtAnswerDao(getAppContext()).deleteAll();
                            getFragmentManager().beginTransaction()
                                    .remove(PaperAnswerFragment.this).commitAllowingStateLoss();

                        } else { /** 推送退出标示，请求答案json，删除之*/

                            // Other states push a fresh PRoomInfo first; only after the push
                            // succeeds is the answer JSON requested and the fragment removed.
                            RoomController.INSTANCE.startPush(getActivity(),
                                    new PRoomInfo(getAppContext()),
                                    new RoomCallback() {
                                        @Override
                                        public void onStart() {
                                            // The button becomes usable again as soon as the push
                                            // starts, so the disabled window only covers the time
                                            // before onStart.
                                            exitButton.setEnabled(true);
                                        }

                                        @Override
                                        public void onError(@NotNull Exception e) {
                                            ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                                            exitButton.setEnabled(true);
                                        }

                                        @Override
                                        public void onSuccess(@NotNull PRoomInfo info) {
                                            // Requests the answer JSON from the page before the
                                            // delayed removal below, so the page can still reply
                                            // while the WebView exists.
                                            webView.loadUrl("javascript:getAnswerJson()");
                                            ToastUtil.showShortToastRes(getAppContext(), R.string.tag_over_push_doing);
                                            // When hosted by GroupTchActivity, that activity is
                                            // told to update its fragments with false.
                                            if (getActivity() instanceof GroupTchActivity) {
                                                ((GroupTchActivity) getActivity()).updateFragmentsState(false);
                                            }
                                            // Removal waits 200 ms after the request and is
                                            // skipped if the activity is null or finishing by
                                            // then.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                                        getFragmentManager().beginTransaction().remove(PaperAnswerFragment.this).commitAllowingStateLoss();
                                                    }
                                                }
                                            }, 200);
                                        }
                                    });
                        }
                    } else {
                        // Users for whom LoginPrefs.isOnlineUser is false leave by finishing the
                        // whole host activity.
                        getActivity().finish();
                    }
                }
            }
        });

        overButton = (Button) view.findViewById(R.id.ilpp_btn_over);
        overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomStateHolder.Companion.getInstance().isActive()) {
                    ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                } else {
                    // The push carries state 3 together with the pushId, testPaperId, courseId and
                    // itemIds arguments, so the room learns which paper is switching to the answer
                    // view.
                    overButton.setEnabled(false);
                    PRoomInfo proomInfo = new PRoomInfo(getAppContext());
                    proomInfo.setState(3);
                    proomInfo.setPushId(getArguments().getString("pushId"));
                    proomInfo.setTestPaperId(getArguments().getString("testPaperId"));
                    proomInfo.setCourseId(getArguments().getString("courseId"));
                    proomInfo.setItemIds(getArguments().getString("itemIds"));

                    RoomController.INSTANCE.startPush(getActivity(), proomInfo, new RoomCallback() {
                        @Override
                        public void onStart() {
                            overButton.setEnabled(true);
                        }

                        @Override
                        public void onError(@NotNull Exception e) {
                            ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                            overButton.setEnabled(true);
                        }

                        @Override
                        public void onSuccess(@NotNull PRoomInfo info) {
                            // Re-enabled here only to be disabled and relabelled again by
                            // setState(3) below.
                            overButton.setEnabled(true);
                            // Shows the answers at once; onPageFinished repeats this on every
                            // later load because the state is now 3.
                            showAnswerPage();
                            setState(3);
                            if (timeThread != null) {
                                timeThread.running = false;
                            }

                            // Records the end of answering as "pushId*millis"; updateTimeDisplay
                            // reads this value together with the start time.
                            PrefsHelper.putString(getAppContext(), "answer_end_time",
                                    getArguments().getString("pushId") + "*" + System.currentTimeMillis());

                            String startTimeStr = PrefsHelper.getString2(getAppContext(),
                                    "answer_start_time", "");

                            // String.split takes a regular expression, so the asterisk must be
                            // escaped to split "pushId*millis" into two parts.
                            String[] timeStrs = startTimeStr.split("\\*");

                            // The duration is shown only when the stored start time belongs to
                            // this pushId; for example a start of "p1*1000000" and a current time
                            // of 1065000 gives (1065000 - 1000000) / 1000 = 65 seconds.
                            if (timeStrs.length == 2 && timeStrs[0].equals(getArguments().getString("pushId"))) {
                                long timeLength = (System.currentTimeMillis() - Long.parseLong(timeStrs[1])) / 1000;

                                timeText.setText(WbAnswerFragment.formatDuration(timeLength));
                            }
                        }
                    });
                }
            }
        });
        if (LoginPrefs.isOnlineUser(getAppContext())) {
            overButton.setVisibility(View.VISIBLE);
        }

        // State 2 hides exit and state 3 locks the over button; both re-push the stored answers,
        // while state 0 pushes nothing.
        if (getState() == 2) {
            exitButton.setVisibility(View.GONE);
            pushAnswers();
        } else if (getState() == 3) {
            overButton.setText(getResources().getString(R.string.tag_pager_answer_is_show));
            overButton.setEnabled(false);
            pushAnswers();
        }

        WebViewUtil.initSettings(webView.getSettings());

        // Every link, including redirects, is loaded back into the same WebView instead of leaving
        // the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading overlay comes back on every page start and is hidden only when the
                // page sends result 112.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // In state 3 each finished load calls showAnswer again, so a reload still shows
                // the answers.
                if (getState() == 3) {
                    showAnswerPage();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Confirming first and returning true at the end means the page never sees a
                // native alert dialog; the alert is used purely as a message channel.
                result.confirm();
                Logger.logHttp("JSP: " + message);
                try {
                    AlertBean alertBean = new Gson().fromJson(message, AlertBean.class);
                    // While the exit button is disabled, every result except 105 is dropped, so
                    // only the answer JSON is acted on during an exit.
                    if (alertBean.getResult() != 105 && !exitButton.isEnabled()) {
                        return true;
                    }

                    switch (alertBean.getResult()) {
                        case 102:// 拍照
                            checkCameraAndCapture();
                            break;
                        case 103:// 相册
                            pickImage();
                            break;
                        case 104: {/** 获得广播化json*/
                            String html = null;
                            // The HTML wrapper is built only when both cssurl and htmlblock are
                            // present; otherwise BroadActivity receives a null "html" extra. Its
                            // reply comes back under request code 1504.
                            if (alertBean.getData() != null && alertBean.getData().getCssurl() != null && alertBean.getData().getHtmlblock() != null) {
                                String link = "<link rel=\"stylesheet\" href=\"" + alertBean.getData().getCssurl() + "\" type=\"text/css\">";
                                html = "<html><header>" + link + "</header><body>" + alertBean.getData().getHtmlblock() + "</body></html>";
                            }
                            Intent articleIntent = new Intent(getActivity(), BroadActivity.class);
                            articleIntent.putExtra("state", -1);
                            articleIntent.putExtra("html", html);
                            startActivityForResult(articleIntent, 1504);

                        }
                            break;
                        case 105:/** 获得作答json*/
                            // For users where isOnlineUser is true, the answer JSON is written to
                            // a file under the files path, named from school id, classroom id,
                            // "_test_" and TimeUtil.now() with the suffix ".lpc", and then
                            // uploaded.
                            if (LoginPrefs.isOnlineUser(getAppContext())) { //班级版单独处理

                                // Save and upload questions json
                                File fileQuestions = null;
                                try {
                                    final String touchstone = StoragePaths.getFilesPath(getAppContext())
                                            + LoginPrefs.getSchoolId(getAppContext())
                                            + "_" + LoginPrefs.getClassroomId(getAppContext())
                                            + "_test_"
                                            + TimeUtil.now() + ".lpc";

                                    fileQuestions = new File(touchstone);
                                    // Parent folders are created so the first save on a fresh
                                    // install does not fail.
                                    if (!fileQuestions.exists()) {
                                        fileQuestions.getParentFile().mkdirs();
                                        fileQuestions.createNewFile();
                                    }
                                    FileOutputStream outputQuestions = new FileOutputStream(fileQuestions);
                                    try {
                                        outputQuestions.write(alertBean.getData().getAnswerJson().getBytes());
                                    } finally {
                                        outputQuestions.close();
                                    }
                                } catch (Exception e) {
                                    Logger.logError(getClass() + "- " + e.toString());
                                    // A partly written file is deleted, and the exists check below
                                    // then skips the upload.
                                    if (fileQuestions != null) {
                                        fileQuestions.delete();
                                    }
                                }

                                if (fileQuestions != null && fileQuestions.exists()) {
                                    String ip = PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", "");
                                    final File finalFileQuestions = fileQuestions;
                                    // The upload goes to the host stored under "pcl_redis_ip"; the
                                    // local file is deleted only when the reply has result 1 and a
                                    // non-empty url, and the failure callback does nothing, so the
                                    // file stays after a failed upload.
                                    ApiRequests2.uploadFile(getAppContext(), fileQuestions.getAbsolutePath(), ip, new StringCallback() {
                                        @Override
                                        public void onString(String httpString) throws Exception {
                                            AttachBean attachBean = new Gson().fromJson(httpString, AttachBean.class);
                                            if (attachBean.getResult() == 1
                                                    && !StringUtils.isEmpty(attachBean.getUrl())) {
                                                FileUtil.deleteFile(finalFileQuestions.getAbsolutePath());
                                            } else {
                                                onFailure(null, null);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Request request, Exception e) {

                                        }
                                    });
                                }
                            } else {
                                /** 上报答案json*/
                                ClassroomCache.uploadPtAnswer(getAppContext(), getArguments().getString("pushId"), GzipCodec.compress(alertBean.getData().getAnswerJson()), messageHandler);
                                TaskPaperActivity activity = (TaskPaperActivity) getActivity();
                                if (activity != null) {
                                    activity.uploadScreenshot();
                                }
                            }
                            break;
                        case 106:
                            // Page changes from result 106 are always recorded, but they are
                            // broadcast to the room only in state 3.
                            itemIndex = alertBean.getData().getItemIndex();
                            if (getState() == 3) {
                                RoomActionSender.sendPaperPage(getAppContext(), getArguments().getString("testPaperId"), itemIndex);
                            }
                            break;
                        case 107:/** 保存答案*/
                            // When LoginPrefs.isSynWithWindows is true and data is present, action
                            // 66 is sent with the current item index before the marking overlay
                            // opens.
                            if (alertBean.getData() != null && LoginPrefs.isSynWithWindows(getAppContext())) {
                                RoomActionSender.sendAction66(getAppContext(), itemIndex);
                            }
                            // showAlertFragment removes both overlays first, so only one marking
                            // overlay is shown at a time.
                            showAlertFragment(alertBean, getArguments().getString("markTag"));
                            break;
                        case 108:
                            if (!LoginPrefs
                                    .isOnlineUser(getAppContext())) {
                                TaskPaperActivity activity = (TaskPaperActivity) getActivity();
                                if (activity != null) {
                                    activity.setSubmitEnabled(true);
                                }
                            }
                            break;
                        case 109:
                            if (!LoginPrefs
                                    .isOnlineUser(getAppContext())) {
                                TaskPaperActivity activity = (TaskPaperActivity) getActivity();
                                if (activity != null) {
                                    activity.setSubmitEnabled(false);
                                }
                            }
                            break;
                        case 110:
                            // Besides updating the display, finishNum feeds the next pollPtAnswers
                            // call.
                            finishNum = alertBean.getData().getFinishNum();
                            numText.setText(String.valueOf(finishNum));
                            break;
                        case 111/** 教师评测*/:
                            if (!StringUtils.isEmpty(alertBean.getData().getUserStr())) {

                                // userStr is a comma-separated list of user ids.
                                final String[] userIds = alertBean.getData().getUserStr().split(",");

                                ApiRequests2.sendEvents(getAppContext(), userIds, 1);


                                String classmateIds;
                                // A single id is sent as it is; several ids are each wrapped in
                                // asterisks and joined, so "a,b" becomes "*a**b*".
                                if (userIds.length == 1) {
                                    classmateIds = userIds[0];
                                } else {

                                    classmateIds = "";
                                    for (String userId : userIds) {
                                        classmateIds += "*" + userId + "*";
                                    }
                                }

                                RoomActionSender.sendReward(getAppContext(), classmateIds, alertBean.getMsg());

                                // Score updates run on a background thread; each id found by
                                // queryByJid gains one show point and one class point and gets a
                                // new last-score time, and an id listed twice is counted twice.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        for (String userId : userIds) {
                                            UserDao userDao = new UserDao(getAppContext());
                                            UserBean userBean = userDao.queryByJid(userId);
                                            if (userBean != null) {

                                                userBean.setShowScore(userBean.getShowScore() + 1);
                                                userBean.setClassScore(userBean.getClassScore() + 1);
                                                userBean.setLastScoreTime(TimeUtil.now());

                                                userDao.save(userBean);
                                            }
                                        }
                                    }
                                }.start();
                                // Runs right away on the UI thread, without waiting for the
                                // database thread above.
                                ClassroomCache.addClassmatesScore(getAppContext(), userIds);
                            }

                            break;
                        case 112:
                            hideLoading();
                            // Result 112 marks the page as ready: the loading overlay is hidden
                            // and the current answer count is requested.
                            webView.loadUrl("javascript:getAnswerNum()");

                            int totalNum = 0;
                            OnlineClassDao onlineClassDao = new OnlineClassDao(getAppContext());
                            OnlineClassBean onlineClassBean = onlineClassDao
                                    .findFirst();
                            // Only the first OnlineClassBean is used, and the total is the sum of
                            // guRelations sizes over its groups; groups of 4 and 5 members give
                            // "9".
                            if (onlineClassBean != null
                                    && onlineClassBean.getGroups() != null
                                    && onlineClassBean.getGroups().size() != 0) {
                                for (GroupBean groupBean : onlineClassBean
                                        .getGroups()) {
                                    totalNum += groupBean.getGuRelations()
                                            .size();
                                }

                                totalText.setText("" + totalNum);

                                String jspUserstr = new JspUserListBean(
                                        onlineClassBean.getGroups()).toJson();
                                // The group list JSON is escaped so it can sit inside the single
                                // quotes of the putStudentList call.
                                webView.loadUrl("javascript:putStudentList('"
                                        + escapeJsString(jspUserstr) + "')");
                            }
                            break;
                        case 113:
                            if (!LoginPrefs
                                    .isOnlineUser(getAppContext())) {
                                TaskPaperActivity activity = (TaskPaperActivity) getActivity();
                                if (activity != null) {
                                    activity.showAnswerSubmitted();
                                }
                            }
                            break;
                        case 114:
                            if (!LoginPrefs
                                    .isOnlineUser(getAppContext())) {
                                TaskPaperActivity activity = (TaskPaperActivity) getActivity();
                                if (activity != null) {
                                    activity.showWhiteboardImage(alertBean.getData().getImgUrl(), alertBean.getData().getItemId(), alertBean.getData().getIsMark());
                                }
                            }
                            break;
                        case 115:/** 刷新同步答案，清空之前任务且延迟以二次同步*/
                            // Resetting refreshToken to 1 frees the push slot and makes any
                            // pending acquirePushSlot runnable do nothing, because the token no
                            // longer matches.
                            refreshToken = 1;
                            // A new push happens only when the page reports an index different
                            // from answerIndex, the counter raised for each stored answer batch.
                            if (alertBean.getData().getIndex() != answerIndex) {
                                pushAnswers();
                            }

                            break;
                        case 116:/** 教师未完成提示*/
                            // The button labelled with dialog_choice_y asks the page for the
                            // answer JSON with the finish flag; the other one only closes the
                            // dialog.
                            new FrameDialog.Builder(getActivity()).setMessage(R.string.tag_paper_is_no_finish).setNegativeButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    requestAnswerJsonAndFinish();
                                }
                            }).setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create().show();
                            break;
                        case 117: {
                            // Results 117 and 118 show and hide titleView3 and, when synced, send
                            // simple actions 79 and 80 in the same order.
                            titleView3.setVisibility(View.VISIBLE);
                            if (LoginPrefs.isSynWithWindows(getAppContext())) {
                                RoomActionSender.sendSimpleAction(getAppContext(), 79);
                            }
                        }
                            break;
                        case 118: {
                            titleView3.setVisibility(View.GONE);
                            if (LoginPrefs.isSynWithWindows(getAppContext())) {
                                RoomActionSender.sendSimpleAction(getAppContext(), 80);
                            }
                        }
                            break;
                        case 122:
                            if (alertBean.getData() != null && LoginPrefs.isSynWithWindows(getAppContext())) {
                                RoomActionSender.sendAction65(getAppContext(), itemIndex, alertBean.getData().getPosition());
                            }
                            break;
                        case 123:/** 翻页*/
                            // Unlike result 106, a page turn is sent to the room in every state.
                            itemIndex = alertBean.getData().getItemIndex();
                            RoomActionSender.sendPaperPageTurn(getAppContext(), getArguments().getString("testPaperId"), itemIndex);
                            break;

                        default:
                            // Any unknown result code shows the alert's msg; a message that fails
                            // to parse falls to the catch below and is shown as raw text.
                            ToastUtil.showShortToastText(getActivity(), alertBean.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    Logger.logError(getClass() + "- " + e.toString());
                    ToastUtil.showShortToastText(getActivity(), message);
                }
                return true;
            }
        });

        showLoading();
        // The page URL carries all five arguments; markTag is passed even when null.
        webView.loadUrl(ApiUrls.getPaperPageUrl(getAppContext(), getArguments().getString("pushId"),
                getArguments().getString("courseId"), getArguments().getString("testPaperId"),
                getArguments().getString("itemIds"), getArguments().getString("markTag")));

        // 延迟 5 秒后，每 5 秒拉取一次学生作答
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pollTimer = new Timer(true);
                pollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The task cancels its own timer once the activity is null or finishing,
                        // which also stops the calls to getAppContext and getArguments.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ClassroomCache.pollPtAnswers(getAppContext(), getArguments().getString("pushId"),
                                    finishNum, messageHandler);
                        } else {
                            pollTimer.cancel();
                            pollTimer = null;
                        }
                    }
                }, 0, 5000);
            }
        }, 5000);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timer thread in state 2, or shows the final duration in other states, each
        // time the fragment returns to the foreground.
        updateTimeDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag only ends the loop; the thread stops after its current 500 ms sleep.
        if (timeThread != null) {
            timeThread.running = false;
        }

    }

    /**
     * 更新时间显示
     *
     */
    private void updateTimeDisplay() {
        // In state 2 a new TimeThread is started only if none exists or the last one was stopped,
        // so onResume never runs two counters at once.
        if (getState() == 2) {

            if (timeThread == null || !timeThread.running) {

                timeThread = new TimeThread();
                timeThread.start();
            }


        } else {
            if (timeThread != null) timeThread.running = false;
            // Outside state 2 the duration is end time minus start time, and both stored values
            // must carry this pushId; for example "p*1000" and "p*91000" give 90 seconds.
            String pushTimeStr = PrefsHelper.getString2(getAppContext(), "answer_end_time", "");
            String[] timeStrs = null;
            try {
                timeStrs = pushTimeStr.split("\\*");
            } catch (Exception e) {
                Logger.logError("addTimeTxt e: " + e.toString());
            }
            if (timeStrs != null && timeStrs.length == 2 && timeStrs[0].equals(getArguments().getString("pushId"))) {
                long timeLength;

                String pushTimeStr1 = PrefsHelper.getString2(getAppContext(), "answer_start_time", "");

                try {
                    String[] timeStrs1 = pushTimeStr1.split("\\*");
                    if (timeStrs1.length == 2 && timeStrs1[0].equals(getArguments().getString("pushId"))) {
                        timeLength = (Long.parseLong(timeStrs[1]) - Long.parseLong(timeStrs1[1])) / 1000;

                        timeText.setText(WbAnswerFragment.formatDuration(timeLength));
                    }

                } catch (Exception e) {
                    Logger.logError("addTimeTxt e2: " + e.toString());
                }

            } else {
                // No end time for this pushId yet, so the current time is stored as the end and
                // nothing is shown on this pass.
                PrefsHelper.putString(getAppContext(), "answer_end_time", getArguments().getString("pushId") + "*" + System.currentTimeMillis());
            }

        }
    }


    /**
     * Show loading.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The cast requires the image background to be an AnimationDrawable; the drawable is
        // fetched again on every call.
        loadingDrawable = (AnimationDrawable) loadingAnim.getBackground();
        loadingDrawable.start();
    }

    /**
     * Hide loading.
     */
    private void hideLoading() {
        if (null != loadingDrawable) {
            loadingDrawable.stop();
        }
        loadingView.setVisibility(View.GONE);
    }

    public int getState() {
        // The argument is re-read on every call while the state is 0, so a stored 0 never becomes
        // cached.
        if (currentState == 0) {
            currentState = getArguments().getInt("state", 0);
        }
        return currentState;
    }

    private void setState(int state) {
        currentState = state;

        // Writing the state into the arguments keeps later getState calls and reads of the "state"
        // argument in agreement.
        getArguments().putInt("state", state);

        // State 2 only hides exit; every other state shows exit and locks the over button with the
        // answer-shown label, the same setup onViewCreated uses for state 3.
        if (currentState == 2) {//推送中
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
            overButton.setText(getResources().getString(R.string.tag_pager_answer_is_show));
            overButton.setEnabled(false);
        }
    }

    /**
     * 请求答案json
     */
    public void requestAnswerJson() {

        // The exit flow calls the same page function and, while exiting, lets only result 105
        // through onJsAlert.
        webView.loadUrl("javascript:getAnswerJson()");
    }

    /**
     * 请求答案json,并结束
     */
    public void requestAnswerJsonAndFinish() {
        // Same request, but with the string 'true' passed to the page as its argument.
        webView.loadUrl("javascript:getAnswerJson('true')");
    }

    /**
     * 直接请求显示解答
     */
    public void showAnswerPage() {
        webView.loadUrl("javascript:showAnswer()");
    }

    /**
     * 1 means the push slot is free, -1 means the last attempt found no activity or no answers,
     * and any other value is the millisecond timestamp of the slot currently held.
     */
    long refreshToken = 1;
    /**
     * Cached answers; reloaded from PtAnswerDao only when empty and replaced in full after each
     * fetched batch.
     */
    List<PtAnswerBean> answers = new ArrayList<>();
    /**
     * Raised once per stored batch and sent as the first argument of putAnswerJson so the page can
     * tell batches apart.
     */
    int answerIndex = 0;

    /**
     * 推送本地暂存答案
     */
    private synchronized void pushAnswers() {

        // With no live activity the token is set to -1, and a pending slot runnable will reset it
        // to 1 without pushing.
        if (getActivity() == null || getActivity().isFinishing()) {
            refreshToken = -1;
        } else {

            // Taking the slot schedules a check 200 ms later; if refreshToken has not changed by
            // then, pushAnswers runs again and takes a new slot, so pushes repeat every 200 ms
            // until the token is reset to 1 or set to -1.
            if (!acquirePushSlot()) {
                return;
            }

            if (answers == null || answers.size() == 0) {
                answers = new PtAnswerDao(getAppContext()).queryAll();
            }

            // With no stored answers the token becomes -1, so the scheduled check only frees the
            // slot.
            if (answers == null || answers.size() == 0) {
                refreshToken = -1;
                return;
            }

            // Each answer string is treated as one JSON value and the values are joined with
            // commas into an array, so {"a":1} and {"b":2} become [{"a":1},{"b":2}].
            String singleAnswers = null;
            for (PtAnswerBean ptAnswerBean : answers) {
                if (singleAnswers == null) {
                    singleAnswers = ptAnswerBean.getUserAnswerStr();
                } else {
                    singleAnswers += "," + ptAnswerBean.getUserAnswerStr();
                }
            }
            webView.loadUrl("javascript:putAnswerJson(" + answerIndex + ","
                    + "'" + escapeJsString("[" + singleAnswers + "]") + "')");

            // Asks the page for its answer count after every push.
            webView.loadUrl("javascript:getAnswerNum()");
        }
    }

    public void lockAnswer2() {
        webView.loadUrl("javascript:lockAnswer()");
    }

    /**
     * 转义为 JavaScript 单引号字符串内容
     */
    private static String escapeJsString(String value) {
        // A null value becomes the text "null" instead of throwing.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'' || c == '"' || c == '<' || c == '>' || c == '%' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 限制推送频率：空闲时占用并在 200ms 后释放，期间若未被取消则补推一次
     */
    private synchronized boolean acquirePushSlot() {
        // The slot is taken only when idle; a timestamp or -1 in the token makes pushAnswers
        // return without doing anything.
        if (refreshToken != 1) return false;

        // The captured token lets the delayed check tell whether anything has changed refreshToken
        // since this slot was taken.
        final long token = refreshToken = System.currentTimeMillis();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // -1 frees the slot silently, a matching token frees it and pushes again, and any
                // other value means another caller has already taken over, so nothing happens.
                if (refreshToken == -1) {
                    refreshToken = 1;
                } else if (refreshToken == token) {
                    refreshToken = 1;
                    pushAnswers();
                }
            }
        }, 200);

        return true;
    }


    /**
     * 跳转到指定小题
     *
     *
     * @param itemIndex 小题索引
     */
    public void jumpToItem(int itemIndex) {

        // The index is inserted as a number without escaping, which is fine because it is an int.
        webView.loadUrl("javascript:setItemIndex(" + itemIndex + ")");
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request 2002 with a first grant leads to capture; a denial, an empty result or any
        // other request code shows the camera-disabled toast.
        if (requestCode == 2002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capturePhoto();
        } else {
            ToastUtil.showShortToastRes(getAppContext(), R.string.auth_hint_disable_camera);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored completely, including a declined crop.
        if (resultCode == Activity.RESULT_OK) {
            String path;
            switch (requestCode) {
                case 1501:// 拍照
                    // The camera writes to the path saved by capturePhoto, which is read back from
                    // preferences before cropping.
                    path = PrefsHelper.getString2(getAppContext(), "pp_img_path",
                            null);
                    if (path != null) {
                        cropImage(Uri.fromFile(new File(path)));
                    }
                    break;
                case 1502:// 相册
                    if (data != null) {
                        cropImage(data.getData());
                    }
                    break;
                case 1504:// 广播化结果
                    // Reads the "url" extra that BroadActivity returns and passes it to the page
                    // as an image answer.
                    String url = data.getStringExtra("url");
                    webView.loadUrl("javascript:putImgAnswerUrl('" + escapeJsString(url) + "')");
                    break;
                case 6709:// 截取
                    // cropImage overwrote "pp_img_path" with the crop target, so this path is the
                    // cropped image, which is compressed in place before upload.
                    path = PrefsHelper.getString2(getAppContext(), "pp_img_path",
                            null);
                    if (path != null) {
                        String ip = PrefsHelper.getString2(getAppContext(),
                                "pcl_redis_ip", "");
                        BitmapUtil.compressBitmapFile(path);
                        ApiRequests2.uploadFile(getAppContext(), path, ip,
                                new StringCallback() {
                                    @Override
                                    public void onString(String httpString)
                                            throws Exception {
                                        AttachBean attachBean = new Gson().fromJson(httpString, AttachBean.class);
                                        if (attachBean.getResult() == 1
                                                && !StringUtils.isEmpty(attachBean.getUrl())) {
                                            String url = "http://" + ip + "/" + attachBean.getUrl();
                                            webView.loadUrl("javascript:putImgAnswerUrl('" + escapeJsString(url)
                                                    + "')");
                                        } else {
                                            onFailure(null, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        ToastUtil.showShortToastRes(getAppContext(),
                                                R.string.error_net);
                                    }
                                });
                    }
                    break;

            }

        }
    }


    /**
     * 检查相机权限，并开启相机
     */
    public void checkCameraAndCapture() {
        // A true result starts capture at once; 2002 is the request code that
        // onRequestPermissionsResult checks.
        if (FragmentPermission.requestCamera(this, 2002)) {
            capturePhoto();
        }
    }

    /**
     * 拍摄快照
     *
     */
    public void capturePhoto() {
        String path = ApiRequests2
                .createPhotoFile(getAppContext());

        // The target path is stored in preferences before the camera starts, so the 1501 branch of
        // onActivityResult can find the photo.
        PrefsHelper.putString(getAppContext(), "pp_img_path",
                path);

        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUtil.getFileUri(getAppContext(),
                        new File(path)));
        startActivityForResult(cameraIntent, 1501);
    }

    /**
     * 从相册中选择
     *
     */
    public void pickImage() {
        // Picks from external image media; the chosen URI comes back under 1502 and goes straight
        // to cropImage.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, 1502);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri 原图地址
     */
    public void cropImage(Uri uri) {
        String path = ApiRequests2
                .createPhotoFile(getAppContext());
        // Overwrites "pp_img_path" with a new file for the crop output, which is the path the 6709
        // branch uploads.
        PrefsHelper.putString(getAppContext(), "pp_img_path",
                path);

        Crop.of(uri, Uri.fromFile(new File(path))).a(1000, 1000).start(getActivity(), this);
    }

    /**
     * 其他人答案
     *
     * @param proomInfo
     */
    public void showSingleAnswer(PRoomInfo proomInfo) {
        // Nothing is shown without a student id; marking fields are set only when the room info is
        // marked, and the viewer opens read-only at index 0 without paging.
        if (!StringUtils.isEmpty(proomInfo.getStudentId())) {
            WbAnswerBean wbAnswerBean = new WbAnswerBean();
            wbAnswerBean.setUserId(proomInfo.getStudentId());
            wbAnswerBean.setUserName(proomInfo.getStudentName());
            wbAnswerBean.setUserWbImg(proomInfo.getWbAnswerImg());
            if (proomInfo.isMarked()) {
                wbAnswerBean.setMarkJid("xman");
                wbAnswerBean.setMarkName(proomInfo.getMarkName());
                wbAnswerBean.setMarkPoint(proomInfo.getMarkScore());
            }
            List<WbAnswerBean> lws = new ArrayList<>();
            lws.add(wbAnswerBean);
            showAnswerFragment(0, lws, false, true);
        }
    }

    /**
     * 订阅showAnswerInfoEvent， Event 负载类型
     * 显示作答结果
     *
     * @param showAnswerInfoEvent 负载类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(ShowAnswerInfoEvent showAnswerInfoEvent) {

        // The item at the event's index is sent to the room only when synced; the event must hold
        // that index in its list, or get throws before the viewer is added.
        if (LoginPrefs.isSynWithWindows(getAppContext())) {
            RoomActionSender.sendAnswerResult(getAppContext(), showAnswerInfoEvent.getItemDatas().get(showAnswerInfoEvent.getIndex()));
        }
        showAnswerFragment(showAnswerInfoEvent.getIndex(), showAnswerInfoEvent.getItemDatas(), showAnswerInfoEvent.getLimit(), false);
    }

    /**
     * 订阅pageMarkChangeEvent， Event 负载类型
     * 回填评分结果
     *
     * @param pageMarkChangeEvent 负载类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PageMarkChangeEvent pageMarkChangeEvent) {
        // The mark JSON is escaped before being passed to the page's submitMarkInfo.
        webView.loadUrl("javascript:submitMarkInfo('"
                + escapeJsString(pageMarkChangeEvent.getMarkJson()) + "')");
    }

    /**
     * 显示作答结果
     *
     * @param index
     * @param datas
     * @param limit 分页
     */
    public void showAnswerFragment(int index, List<WbAnswerBean> datas, boolean limit,
                                   boolean readOnly) {
        // Added to the activity's FragmentManager in lftc_viewgroup2 and tagged with the class
        // string that removeOverlayFragments searches for; earlier viewers are not removed first.
        FragmentManager fragmentManager = getActivity().getFragmentManager();

        AnswerViewerFragment answerViewerFragment = AnswerViewerFragment.newInstance(index, datas, limit, readOnly);
        fragmentManager.beginTransaction().add(R.id.lftc_viewgroup2, answerViewerFragment, answerViewerFragment.getClass().toString())
                .commitAllowingStateLoss();
    }


    /**
     * 显示错题评分
     *
     * @param alertBean 打分信息
     * @param markTag   标准评测
     */
    public void showAlertFragment(AlertBean alertBean, String markTag) {
        // Clearing both overlay kinds first keeps a marking overlay from stacking on a viewer or
        // on an earlier marking overlay.
        removeOverlayFragments();

        FragmentManager fragmentManager = getActivity().getFragmentManager();


        StuAnswerMarkFragment stuAnswerMarkFragment = StuAnswerMarkFragment.newInstance(alertBean, markTag);
        fragmentManager.beginTransaction().add(R.id.lftc_viewgroup2, stuAnswerMarkFragment, stuAnswerMarkFragment.getClass().toString())
                .commitAllowingStateLoss();
    }

    /**
     * 删除覆盖层
     */
    public void removeOverlayFragments() {
        // Looks up both overlays by the same class-string tags used when adding them; each is
        // removed in its own transaction.
        FragmentManager fragmentManager = getActivity().getFragmentManager();

        Fragment prev2 = getActivity().getFragmentManager().findFragmentByTag(StuAnswerMarkFragment.class.toString());
        if (prev2 != null) {
            fragmentManager.beginTransaction().remove(prev2).commitAllowingStateLoss();
        }

        Fragment prev = getActivity().getFragmentManager().findFragmentByTag(AnswerViewerFragment.class.toString());
        if (prev != null) {
            fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }
    }

    /**
     * Every 500 ms the loop reads the start time; if it belongs to this pushId it shows now minus
     * start, for example 125 s as formatDuration(125), otherwise it stores "pushId*now" as the new
     * start, so the next pass counts from zero.
     */
    class TimeThread extends Thread {
        /**
         * Volatile because the UI thread clears the flag in onPause, in updateTimeDisplay and
         * after the over push, while this thread reads it.
         */
        volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                String pushTimeStr1 = PrefsHelper.getString2(getAppContext(), "answer_start_time", "abc");
                Logger.logTest("TTTTTTTTT pushTimeStr1 " + pushTimeStr1);
                String[] timeStrs = null;
                try {
                    timeStrs = pushTimeStr1.split("\\*");
                } catch (Exception e) {
                    Logger.logError("pushTimeStr.split " + e.toString());
                }
                if (timeStrs != null && timeStrs.length == 2 && timeStrs[0].equals(getArguments().getString("pushId"))) {

                    long timeLength = (System.currentTimeMillis() - Long.parseLong(timeStrs[1])) / 1000;

                    final String timeStr = WbAnswerFragment.formatDuration(timeLength);
                    Logger.logTest("TTTTTTTTT TimeThread timeStr: " + timeStr);
                    // The text view may only be changed on the UI thread, so each update is posted
                    // through the activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeText.setText(timeStr);
                        }
                    });
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Wrapped in try because timeStrs may be null if splitting failed, which
                        // would throw while building the log text.
                        Logger.logTest("TTTTTTTTT TimeThread timeStrs.length: " + timeStrs.length + " " + timeStrs[0] + " " + getArguments().getString("pushId"));
                    } catch (Exception e) {
                        Logger.logTest("TTTTTTTTT TimeThread e: " + e);
                    }

                    String pushTimeStr = getArguments().getString("pushId") + "*" + System.currentTimeMillis();
                    Logger.logTest("TTTTTTTTT pushTimeStr2 " + pushTimeStr);
                    PrefsHelper.putString(getAppContext(), "answer_start_time", pushTimeStr);
                    pushTimeStr1 = PrefsHelper.getString2(getAppContext(), "answer_start_time", "");
                    Logger.logTest("TTTTTTTTT pushTimeStr3 " + pushTimeStr1);
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * All ClassroomCache callbacks land here; every message is ignored once the activity is null
     * or finishing.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null || getActivity().isFinishing()){
                return;
            }
            switch (msg.what){
                case 491:/** 作答上传完毕，提示上传图片*/
                    TaskPaperActivity activity = (TaskPaperActivity) getActivity();
                    if (activity != null) {
                        activity.onSubmitSuccess();
                    }
                    break;

                case 492:/** 开始作答上传，等待作答上传*/

                    activity = (TaskPaperActivity) getActivity();
                    if (activity != null) {
                        activity.showLoadingPopup();
                    }
                    break;

                case 293:/** 作答上传失败*/

                    submitting = false;
                    break;

                case 493: {/** 作答json获取成功*/

                    // fetching stays true while a batch is being stored and goes back to false
                    // when the batch is empty or fully pushed.
                    fetching = true;
                    Map<String, String> answerPieces = null;

                    try {
                        // The object must be a map from answer key to gzip-compressed text; a
                        // value that is not a map is logged and treated as empty.
                        answerPieces = (Map<String, String>) msg.obj;
                    } catch (Exception e) {
                        Logger.logError(getClass() + "- " + e.toString());
                    }

                    if (answerPieces == null || answerPieces.size() == 0) {
                        fetching = false;
                        break;
                    }

                    if (getActivity() == null || getActivity().isFinishing()) {
                        break;
                    }

                    try {
                        PtAnswerDao ptAnswerDao = new PtAnswerDao(getAppContext());

                        for (Map.Entry entry : answerPieces.entrySet()) {
                            try {
                                // Each entry is decompressed and stored separately, so one bad
                                // entry is logged and skipped without losing the rest of the
                                // batch.
                                ptAnswerDao.createAnswer((String) (entry.getKey()), GzipCodec.decompress((String) entry.getValue()));
                            } catch (Exception e) {
                                Logger.logError(getClass() + "- " + e.toString());
                            }
                        }

                        // The cache is rebuilt from the database so it holds every stored answer,
                        // and answerIndex is raised before the push so the page sees a new batch
                        // number.
                        answers = new PtAnswerDao(getAppContext()).queryAll();
                        answerIndex++;
                        pushAnswers();

                        fetching = false;
                    } catch (Exception e) {
                        Logger.logTest("PtAnswerDao init e: " + e.toString());
                    }

                }
                    break;
            }
        }
    };

    /**
     * Read and written only inside messageHandler.
     */
    boolean fetching = false;
}
