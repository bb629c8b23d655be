/*
 * Fragment that hosts a WebView marking page for one push, built from the arguments set by
 * newInstance. onViewCreated wires the views and listeners and loads the marked-paper URL; in
 * states 2 and 3 it also pushes locally stored answers into the page. The other methods call page
 * functions through javascript: URLs. Student whiteboard answers arrive through EventBus events or
 * onRoomInfo and are shown by adding WbAnswerFragment2 over whiteboard_container; showAlert swaps
 * these for MarkAnswerFragment. Image answers go camera or gallery, then crop, compress and
 * upload, with the file path kept in SpUtil under pp_img_path between the steps.
 */
package com.fenvolio.pclass.answer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.util.WebViewConfig;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.permission.FragmentPermissionUtils;
import com.obvivan.tools.view.ScrollWebView;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.dao.PtAnswerDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.PtAnswerBean;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.http.bean.AlertBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PageMarkChangeEvent;
import com.fenvolio.pclass.old.redis.newbeans.ShowAnswerInfoEvent;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerFragment extends BaseFragment {
    /**
     * Cancelled and cleared in onDestroyView.
     */
    Timer timer;
    int pageMode = 1;
    int pageCount = 0;

    Button submitButton;
    View layoutContainer;

    boolean paused = false;
    boolean refreshing = false;

    TextView zeroCountText;
    TextView zeroCountText2;
    TextView timeText;

    ImageButton backButton;
    ScrollWebView webView;
    ViewGroup webContainer;
    View loadingView;
    ImageView loadingImage;
    /**
     * Loop that refreshes timeText every 500 ms while state is 2. It is stopped by clearing its
     * running flag, either in onPause or when updateTimeText sees another state.
     */
    AnswerTimerThread timerThread;

    Handler handler = new TaskMessageHandler(this);

    AnimationDrawable frameAnimation;
    View emptyView;
    /**
     * 学生作答的本地数据
     */
    List<PtAnswerBean> answers = new ArrayList<>();

    /**
     * Passed as the first argument to the page's putAnswerJson in loadAnswers.
     */
    int answerIndex = 0;
    /**
     * 上一次请求结果的时间
     */
    long lastRequestTime = 1;

    /**
     * Read lazily from the "state" argument by getState. 0 means not yet read, so a real state of
     * 0 is re-read from the arguments on every call.
     */
    private int state;

    /**
     * 显示本地试卷全部答案
     */
    final synchronized void loadAnswers() {
        // With no live activity the load is abandoned and the gate is set to -1, so later
        // loadAnswers calls are refused until the gate returns to 1.
        if (getActivity() == null || getActivity().isFinishing()) {
            lastRequestTime = -1;
            return;
        }
        if (!tryBeginRequest()) {
            return;
        }
        // Answers are read from PtAnswerDao only while the in-memory list is empty, so later calls
        // reuse the cached list.
        if (answers == null || answers.size() == 0) {
            answers = new PtAnswerDao(getAppContext()).getAll();
        }


        if (null == answers || answers.size() == 0) {
            lastRequestTime = -1;
            return;
        }
        // Joins each answer's string with commas, and the brackets below turn the result into an
        // array literal. For example, {"a":1} and {"b":2} become [{"a":1},{"b":2}].
        String allAnswer = null;
        for (PtAnswerBean f : answers) {
            if (null == allAnswer) {
                allAnswer = f.getUserAnswerStr();
            } else {
                allAnswer = allAnswer + "," + f.getUserAnswerStr();
            }
        }

        // The array is escaped because it sits inside single quotes in the URL. The page's
        // getAnswerNum is called right after the answers are put.
        webView.loadUrl("javascript:putAnswerJson(" + answerIndex + ",'" + escapeJsString("[" + allAnswer + "]") + "')");

        webView.loadUrl("javascript:getAnswerNum()");
    }


    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void updateTimeText() {
        // State 2 keeps exactly one running AnswerTimerThread, starting a new one only if none
        // exists or the old one was stopped. Any other state stops the thread and shows a fixed
        // duration instead.
        if (getState() == 2) {
            if (null == timerThread || !timerThread.running) {
                timerThread = new AnswerTimerThread();
                timerThread.start();
            }
        } else {
            if (null != timerThread) timerThread.running = false;
            // answer_end_time and answer_start_time are both stored as "pushId*millis". A stored
            // value applies to this paper only when its prefix equals the pushId argument.
            String pushTimeStr = SpUtil.getString2(getAppContext(), "answer_end_time", "");
            String[] pushTimes = null;
            try {
                pushTimes = pushTimeStr.split("\\*");
            } catch (Exception e) {
                Logger.logError("addTimeTxt e: " + e.toString());
            }
            // When both the end and start values belong to this pushId, the duration is shown. For
            // example, start 5000 and end 100000 give (100000 - 5000) / 1000 = 95 seconds for
            // formatTime.
            if (null != pushTimes && pushTimes.length == 2 && pushTimes[0].equals(getArguments().getString("pushId"))) {
                String timeStr2 = SpUtil.getString2(getAppContext(), "answer_start_time", "");
                try {
                    String[] strings = timeStr2.split("\\*");
                    if (strings.length == 2 && strings[0].equals(getArguments().getString("pushId"))) {
                        long endMillis = Long.parseLong(pushTimes[1]);
                        long startMillis = Long.parseLong(strings[1]);
                        timeText.setText(WbAnswerFragment.formatTime((endMillis - startMillis) / 1000));
                    }
                } catch (Exception e) {
                    Logger.logError("addTimeTxt e2: " + e.toString());
                }

            } else {
                // No end time is stored for this pushId yet, so now is recorded as the end. This
                // call shows nothing; later non-running resumes show the same fixed duration.
                String timeStr = getArguments().getString("pushId") + "*" + System.currentTimeMillis();
                SpUtil.putString(getAppContext(), "answer_end_time", timeStr);
            }
        }

    }


    /**
     * 尝试发起保存答案的请求
     * 防止重复操作
     *
     * @return true可以发起请求
     */
    private boolean tryBeginRequest() {
        // Admits a request only when lastRequestTime is 1. It then stamps the gate with the
        // current time and posts a StatusResetRunnable carrying that stamp after 200 ms. new
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        synchronized (this) {
            synchronized (this) {
                if (1 == lastRequestTime) {
                    lastRequestTime = System.currentTimeMillis();
                    new Handler().postDelayed(new StatusResetRunnable(this, lastRequestTime), 200);
                    return true;
                }
            }
        }
        return false;
    }


    final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The loading image's background must be an AnimationDrawable. The reference is kept so
        // that hideLoading can stop it.
        frameAnimation = (AnimationDrawable) loadingImage.getBackground();
        frameAnimation.start();
    }

    final void hideLoading() {
        // The null check covers hideLoading being called before any showLoading.
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        loadingView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(final ShowAnswerInfoEvent event) {
        // With a synced login, the chosen answer is also pushed to the room through RedisTasks
        // before it is shown locally. The event's index must lie within its item list.
        if (LoginPrefs.isSynced(getAppContext())) {
            WbAnswerBean bean = event.getItemDatas().get(event.getIndex());
            RedisTasks.startWbAnswerPush(getAppContext(), bean);
        }
        showAnswerList(event.getIndex(), event.getItemDatas(), event.getLimit(), false);
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1502 sends the picked image to cropImage in onActivityResult.
        startActivityForResult(intent, 1502);
    }

    public void openCamera() {
        final String jpgName = ApiRequests.createJpgName(getAppContext());
        // The target path is saved under pp_img_path before launching, because the 1501 result
        // reads the photo path from there rather than from the returned intent.
        SpUtil.putString(getAppContext(), "pp_img_path", jpgName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil2.getFileUri(getAppContext(), new File(jpgName)));
        startActivityForResult(intent, 1501);
    }

    public int getState() {
        if (state == 0) {
            state = getArguments().getInt("state", 0);
        }
        return state;
    }

    public void lockAnswer2() {
        webView.loadUrl("javascript:lockAnswer()");
    }

    public void getAnswerJson2() {
        webView.loadUrl("javascript:getAnswerJson()");
    }

    public void requestAnswerJsonTrue() {
        webView.loadUrl("javascript:getAnswerJson('true')");
    }

    public void removeFragments() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();

        // Overlays are found by the class-name tags that showAnswerList and showAlert use when
        // adding them. commitAllowingStateLoss lets this removal run from onDestroyView even after
        // state has been saved.
        Fragment markFragment = getActivity().getFragmentManager().findFragmentByTag(MarkAnswerFragment.class.toString());
        if (markFragment != null) {
            fragmentManager.beginTransaction().remove(markFragment).commitAllowingStateLoss();
        }
        Fragment answerFragment = getActivity().getFragmentManager().findFragmentByTag(WbAnswerFragment2.class.toString());
        if (answerFragment != null) {
            fragmentManager.beginTransaction().remove(answerFragment).commitAllowingStateLoss();
        }
    }


    public void showAnswer2() {
        webView.loadUrl("javascript:showAnswer()");
    }

    public void checkCameraPermission() {
        // If requestCamera returns true, the camera opens now; otherwise opening waits for
        // onRequestPermissionsResult with code 2002.
        if (FragmentPermissionUtils.requestCamera(this, 2002)) {
            openCamera();
        }
    }

    /**
     * A cancelled or failed result does nothing. Crop.REQUEST_CROP is the crop result. cropImage has
     * already replaced pp_img_path with the crop output, so that is the file compressed and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1501:
                // Camera result: the photo was written to the path saved by openCamera, which the
                // capture intent received as EXTRA_OUTPUT.
                String jpgPath = SpUtil.getString2(getAppContext(), "pp_img_path", null);
                if (null == jpgPath) {
                    break;
                }
                cropImage(Uri.fromFile(new File(jpgPath)));
                break;
            case 1502:
                // The gallery result carries the picked image's Uri in data.
                if (null == data) {
                    break;
                }
                cropImage(data.getData());
                break;
            case Crop.REQUEST_CROP:
                final String jpgPath2 = SpUtil.getString2(getAppContext(), "pp_img_path", null);
                if (null == jpgPath2) {
                    break;
                }
                // The upload targets the host stored under pcl_redis_ip, or an empty string if
                // none is stored. AttachUploadCallback4 receives the same host.
                final String host = SpUtil.getString2(getAppContext(), "pcl_redis_ip", "");
                // The file is compressed through BitmapUtil before the upload reads the same path.
                BitmapUtil.compressImageFile(jpgPath2);
                ApiRequests.uploadFileToHost(getAppContext(), jpgPath2, host, new AttachUploadCallback4(this, host));
                break;
            case 1504:
                // Result 1504 carries a "url" extra, which is escaped and handed to the page's
                // putImgAnswerUrl.
                String imgUrl = data.getStringExtra("url");
                webView.loadUrl("javascript:putImgAnswerUrl('" + escapeJsString(imgUrl) + "')");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers the two @Subscribe handlers. onDestroyView unregisters them, which keeps
        // registration balanced when the view is recreated.
        EventBus.getDefault().register(this);
        final View view = inflater.inflate(R.layout.fragment_mark_answer, container, false);


        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

        // The WebView is detached from its container before it is destroyed. Failures are only
        // logged, so the timer cancel and overlay removal below still run.
        try {
            webContainer.removeView(webView);
            webView.destroy();
        } catch (Exception e) {
            Logger.logError(AnswerFragment.class + "- " + e.toString());
        }

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        removeFragments();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, where updateTimeText starts a new thread while state is 2.
        if (timerThread != null) {
            timerThread.running = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted request 2002 opens the camera. Every other outcome, including other
        // request codes, shows the im_tip_abort toast.
        if (2002 == requestCode && grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            openCamera();
        } else {
            ToastUtil.showShort(getAppContext(), R.string.im_tip_abort);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTimeText();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tb_layout).setVisibility(View.GONE);
        if (LoginPrefs.isValidUserType(getAppContext())) {
            view.findViewById(R.id.statistics).setVisibility(View.VISIBLE);
        }
        String itemIds = getArguments().getString("itemIds");

        // The excel control is shown when itemIds is blank or contains '|'; its click listener is
        // attached either way.
        if (StringUtil.isBlank(itemIds) || itemIds.contains("|")) {
            view.findViewById(R.id.excel).setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.excel).setOnClickListener(new StatisticsClickListener(this));

        view.findViewById(R.id.statistics_btn).setOnClickListener(new StatisticsSecondClickListener(this));

        webView = (ScrollWebView) view.findViewById(R.id.markWebView);
        webContainer = (ViewGroup) view.findViewById(R.id.web_container);
        loadingView = view.findViewById(R.id.loadingView);
        loadingImage = (ImageView) view.findViewById(R.id.loadImg);
        zeroCountText = (TextView) view.findViewById(R.id.zero_count);
        zeroCountText2 = (TextView) view.findViewById(R.id.zero_count2);
        timeText = (TextView) view.findViewById(R.id.time);
        backButton = (ImageButton) view.findViewById(R.id.pp_back);
        backButton.setOnClickListener(new PushDialogClickListener(this));
        zeroCountText.setText("0");
        zeroCountText2.setText("0");
        emptyView = view.findViewById(R.id.empty_btn);
        layoutContainer = view.findViewById(R.id.layout1);
        layoutContainer.setOnClickListener(new JoinRoomClickListener(this));
        submitButton = (Button) view.findViewById(R.id.notice_submit);
        submitButton.setOnClickListener(new StartRoomClickListener2(this));
        if (LoginPrefs.isValidUserType(getAppContext())) {
            submitButton.setVisibility(View.VISIBLE);
        }

        // State 2 hides the join layout, and state 3 shows the all-scored label on a disabled
        // submit button. Both states load local answers through loadAnswers.
        if (getState() == 2) {
            layoutContainer.setVisibility(View.GONE);
            loadAnswers();
        } else if (getState() == 3) {
            submitButton.setText(getResources().getString(R.string.zjp_work_scored_all));
            submitButton.setEnabled(false);
            loadAnswers();
        }

        WebViewConfig.init(webView.getSettings());
        webView.setWebViewClient(new AnswerWebViewClient(this));
        webView.setWebChromeClient(new JsBridgeChromeClient(this));
        showLoading();
        // The page URL is built from the pushId, courseId, testPaperId, itemIds and markTag
        // arguments set by newInstance.
        String url = ClassroomRequests.buildMarkedPaperUrl(getAppContext(), getArguments().getString("pushId"),
                getArguments().getString("courseId"), getArguments().getString("testPaperId"),
                getArguments().getString("itemIds"), getArguments().getString("markTag"));
        webView.loadUrl(url);
        // TimerStartRunnable runs 5 seconds later on a Handler bound to this thread's Looper.
        new Handler().postDelayed(new TimerStartRunnable(this), 5000);
    }


    /**
     * Writes the state back into the arguments so that getState and a recreated fragment read the
     * same value. Any state other than 2 shows the layout and disables submit with the all-scored
     * label.
     */
    final void setState(int state) {
        this.state = state;
        getArguments().putInt("state", state);
        if (this.state == 2) {
            layoutContainer.setVisibility(View.GONE);
        } else {
            layoutContainer.setVisibility(View.VISIBLE);
            submitButton.setText(getResources().getString(R.string.zjp_work_scored_all));
            submitButton.setEnabled(false);
        }
    }

    /**
     * Short form that passes a null markTag. The full form takes resultState before name, so the
     * argument order differs between the two.
     */
    public static AnswerFragment newInstance(final String pushId, final String courseId, final String paperId, final String itemIds, final String name,
                                             final int resultState) {
        return newInstance(pushId, courseId, paperId, itemIds, resultState, name, null);
    }

    public static AnswerFragment newInstance(final String pushId, final String courseId, final String paperId, final String itemIds, final int resultState,
                                             final String name, String markTag) {
        AnswerFragment wp = new AnswerFragment();
        final Bundle args = new Bundle();
        args.putString("pushId", pushId);
        args.putString("name", name);
        args.putString("testPaperId", paperId);
        args.putString("itemIds", itemIds);
        args.putString("courseId", courseId);
        args.putString("markTag", markTag);
        args.putInt("state", resultState);
        wp.setArguments(args);
        return wp;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(final PageMarkChangeEvent event) {
        // Forwards the mark JSON to the page's submitMarkInfo, escaped for the single-quoted
        // literal.
        webView.loadUrl("javascript:submitMarkInfo('" + escapeJsString(event.getMarkJson()) + "')");
    }

    public void setItemIndex2(int index) {
        webView.loadUrl("javascript:setItemIndex(" + index + ")");
    }

    /**
     * A fresh output path replaces pp_img_path, so the Crop.REQUEST_CROP branch uploads the
     * cropped file rather than the original. Crop output is limited to 1000x1000.
     */
    public void cropImage(Uri uri) {
        final String jpgPath = ApiRequests.createJpgName(getAppContext());
        SpUtil.putString(getAppContext(), "pp_img_path", jpgPath);
        final Crop crop =
                Crop.of(uri, Uri.fromFile(new File(jpgPath)));
        crop.withMaxSize(1000, 1000);
        crop.start(getActivity(), this);
    }

    /**
     * 接收到redis推送的答案图片
     */
    public void onRoomInfo(PRoomInfo pRoomInfo) {
        // A push without a student id is ignored.
        if (StringUtil.isBlank(pRoomInfo.getStudentId())) {
            return;
        }
        List<WbAnswerBean> wbAnswers = new ArrayList<>();
        WbAnswerBean wbAnswerBean = new WbAnswerBean();
        wbAnswerBean.setUserId(pRoomInfo.getStudentId());
        wbAnswerBean.setUserName(pRoomInfo.getStudentName());
        wbAnswerBean.setUserWbImg(pRoomInfo.getWbAnswerImg());
        // For a marked answer, the mark name and score are copied and the mark jid is set to the
        // fixed value "xman".
        if (pRoomInfo.isMarked()) {
            wbAnswerBean.setMarkJid("xman");
            wbAnswerBean.setMarkName(pRoomInfo.getMarkName());
            wbAnswerBean.setMarkPoint(pRoomInfo.getMarkScore());
        }
        wbAnswers.add(wbAnswerBean);
        // limit is true when the shared room state is 2 or has a non-null mark tag.
        boolean limit = 2 == RoomStateHolder.accessor.getInstance().getState()
                || null != RoomStateHolder.accessor.getInstance().getMarkTag();

        // With no mark tag on this push, the single answer is shown at once as a submitted result.
        // Otherwise DeferredLoadRunnable receives it after 5 seconds.
        if (StringUtil.isBlank(pRoomInfo.getMarkTag())) {
            showAnswerList(0, wbAnswers, limit, true);
        } else {
            new Handler().postDelayed(new DeferredLoadRunnable(this, wbAnswers, limit), 5000);
        }
    }

    /**
     * 显示学员图片作答
     */
    public void showAnswerList(final int itemId, final List<WbAnswerBean> wbAnswers, final boolean limit, final boolean submitResult) {
        // Each call adds a new WbAnswerFragment2 to whiteboard_container under its class-name tag,
        // which removeFragments later looks up.
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        WbAnswerFragment2 wa = WbAnswerFragment2.newInstance(itemId, wbAnswers, limit, submitResult);
        fragmentManager.beginTransaction().add(R.id.whiteboard_container, wa, wa.getClass().toString()).commitAllowingStateLoss();
    }

    public void showAlert(AlertBean alertBean, String answerJson) {
        // Existing overlays are removed first, and then MarkAnswerFragment is added to the same
        // container.
        removeFragments();
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        MarkAnswerFragment fragment = MarkAnswerFragment.newInstance(alertBean, answerJson);
        fragmentManager.beginTransaction().add(R.id.whiteboard_container, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
    }


    /**
     * Polls every 500 ms while running. running is volatile, so a false written on the UI thread
     * is seen by this loop.
     */
    class AnswerTimerThread extends Thread {
        volatile boolean running = true;
        /**
         * 外部fragment，供TimeTextUpdater使用
         */
        final AnswerFragment owner = AnswerFragment.this;

        public void run() {
            while (running) {
                // The default "abc" contains no '*', so it fails the length check and a start time
                // for this pushId is stored, for example "p1*5000". On a later pass at 65000 ms,
                // (65000 - 5000) / 1000 = 60 seconds go to formatTime.
                String pushTimeStr = SpUtil.getString2(getAppContext(), "answer_start_time", "abc");

                String[] pushTimes = null;
                try {
                    pushTimes = pushTimeStr.split("\\*");
                } catch (Exception e) {
                    Logger.logError("pushTimeStr.split " + e.toString());
                }
                if (null != pushTimes && pushTimes.length == 2 && pushTimes[0].equals(getArguments().getString("pushId"))) {
                    long totalSecond = (System.currentTimeMillis() - Long.parseLong(pushTimes[1])) / 1000;
                    String timeStr = WbAnswerFragment.formatTime(totalSecond);
                    // The text is applied on the UI thread through TimeTextUpdater, because this
                    // worker thread must not touch views.
                    getActivity().runOnUiThread(new TimeTextUpdater(this, timeStr));
                } else {
                    String timeStr = getArguments().getString("pushId") + "*" + System.currentTimeMillis();
                    SpUtil.putString(getAppContext(), "answer_start_time", timeStr);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
