/*
 * Shows a test paper web page inside a WebView and lets the teacher open an answering room for it.
 * newInstance stores the course id, paper id, title and push state as arguments, and onViewCreated
 * reads them back. onViewCreated then wires the views and listeners, starts the loading animation
 * and loads the paper URL. EventBus registration happens in onCreateView and is undone in
 * onDestroyView; in between, open and close events toggle the push bar and reload the page.
 * startRoom builds a PRoomInfo and passes it to RedisRoomSender, and showRoomFragment swaps the
 * AnswerFragment in the activity's top container, found by its class-name tag.
 */
package com.fenvolio.pclass.answer;

import android.app.FragmentManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.WebViewConfig;
import com.obvivan.tools.popup.BigDialog;
import com.obvivan.tools.view.ScrollWebView;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestPaperFragment extends BaseFragment {

    View backButton;

    View loadingView;
    ImageView loadingImage;

    View closeButton;

    View pushBar;

    TextView titleView;
    String title;

    ScrollWebView webView;
    ViewGroup webContainer;

    String courseId;
    AnimationDrawable loadingAnimation;

    boolean pendingClose = false;

    boolean suppressPush = false;

    /**
     * The argument keys "courseId", "testPaperId" and "title" are read back through getArguments
     * elsewhere in this class, so a renamed key would yield null there.
     */
    public static TestPaperFragment newInstance(String courseId, String testpaperId, String title,
                                                int pushState) {
        TestPaperFragment frag = new TestPaperFragment();
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        args.putString("testPaperId", testpaperId);
        args.putString("title", title);
        args.putInt("state", pushState);
        frag.setArguments(args);
        return frag;
    }

    public void onUserVisibilityChanged(boolean visibility) {
        // 不做处理
    }

    /**
     * The loading image's background must be an AnimationDrawable or the cast throws; the
     * reference is kept so hideLoading can stop the same animation.
     */
    final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // Start the animation.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
    }

    final void hideLoading() {
        // The null check lets hideLoading run safely even if showLoading was never called.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        loadingView.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation registers once and onDestroyView unregisters once, so registrations
        // stay balanced when the view is recreated.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_testpaper, container, false);
    }

    void showStartDialog(PRoomInfo info, RoomCallback callback) {
        // The dialog cannot be cancelled, so the user must press one of the two buttons; only the
        // negative button's listener receives the room info.
        BigDialog.BigDialogBuilder builder = new BigDialog.BigDialogBuilder(getActivity());
        builder.setMessage(R.string.paper_start_message);
        builder.setHint(R.string.paper_start_hint);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.dialog_choice_again, new ConfirmCancelListener(this, info, callback));
        builder.setPositiveButton(R.string.dialog_choice_n, new CancelClickListener(this, callback));
        builder.create().show();
    }

    /**
     * MAIN thread mode is needed because the handler touches views and the WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {
        // 如果open==true，判断当前课程是否已删除，是的话就移除当前页面
        if (event.isOpen && new CourseDao(getAppContext())
                .getById(getArguments().getString("courseId")) == null) {
            // The return keeps the rest of the handler from loading a page into a fragment that is
            // being removed.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        // suppressPush is set to true in onViewCreated; while it is true, events get only the
        // deleted-course check above.
        if (suppressPush) {
            return;
        }
        // Both branches reload the same paper URL with "0". They differ only in the value passed
        // to the page's hidePushBtn and in the bar's visibility: open passes 2 and shows the bar,
        // closed passes 1 and hides it.
        if (event.isOpen) {
            webView.loadUrl("javascript:hidePushBtn(2)");
            pushBar.setVisibility(View.VISIBLE);
            webView.loadUrl(ClassroomRequests.buildPaperUrl(getAppContext(), getArguments().getString("testPaperId"), "0"));
        } else {
            webView.loadUrl("javascript:hidePushBtn(1)");
            pushBar.setVisibility(View.GONE);
            webView.loadUrl(ClassroomRequests.buildPaperUrl(getAppContext(), getArguments().getString("testPaperId"), "0"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the view was never created, webContainer is null and the NullPointerException is
        // logged rather than thrown.
        try {
            webContainer.removeView(webView);
            webView.destroy();
        } catch (Exception e) {
            Logger.logError(TestPaperFragment.class + "- " + e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops events from reaching views that are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // The state notification is sent only when the login preferences report a synced session.
        if (LoginPrefs.isSynced(getAppContext())) {
            RedisTasks.startStateNotify(getAppContext(),
                    64);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The push-test notice carries the paper id and is sent only for a synced session.
        if (LoginPrefs.isSynced(getAppContext())) {
            RedisTasks.startPushTest(getAppContext(),
                    getArguments().getString("testPaperId"));
        }
        suppressPush = true;
        // The runnable is posted on a Handler of the calling thread and runs 10000 ms (10 seconds)
        // later.
        new Handler().postDelayed(new ShowRefreshRunnable(this), 10000);
        backButton = view.findViewById(R.id.back_bt);
        backButton.setOnClickListener(new ReloadClickListener(this));
        this.loadingView = view.findViewById(R.id.loading);
        loadingImage = (ImageView) view.findViewById(R.id.loading_iv);
        this.closeButton = view.findViewById(R.id.close_window_lay);
        closeButton.setOnClickListener(new CloseFragmentListener2(this));
        pushBar = view.findViewById(R.id.push_bar_layout);
        // The push bar starts hidden; only eventSubscribe shows it, when an open event arrives.
        pushBar.setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.webview_title_tv);
        title = getArguments().getString("title");
        // Without a title, the title area is hidden and the push bar gets no click listener.
        if (title == null) {
            view.findViewById(R.id.view_to_hide).setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            pushBar.setOnClickListener(new WebPushClickListener(this));
        }

        webView = (ScrollWebView) view.findViewById(R.id.webview);

        webContainer = (ViewGroup) view.findViewById(R.id.scroll_layout);

        // The settings and clients are installed before the first loadUrl, and showLoading runs
        // first so the animation is visible while the page loads.
        WebViewConfig.init(webView.getSettings());
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new JsAlertChromeClient(this));
        webView.setOnScrollChangeListener(new ScrollListener(this));
        showLoading();
        webView.loadUrl(ClassroomRequests.buildPaperUrl(getAppContext(), getArguments().getString("testPaperId"), "0"));
    }

    /**
     * The tag AnswerFragment.class.toString() equals frag.getClass().toString() used in
     * showRoomFragment, so this finds that fragment; the result is null when none is attached.
     */
    public AnswerFragment findRoomFragment() {
        return (AnswerFragment) getActivity().getFragmentManager().findFragmentByTag(AnswerFragment.class.toString
                ());
    }

    public void removeRoomFragment() {
        FragmentManager fm = getActivity().getFragmentManager();
        AnswerFragment frag = findRoomFragment();
        if (frag != null) {
            fm.beginTransaction().remove(frag).commitAllowingStateLoss();
        }
    }

    /**
     * Removing first means fragments added here never pile up, although the removal and the add
     * are committed as separate transactions.
     */
    public void showRoomFragment(String pushId, String courseId,
                                        String testPaperId, String itemIds, String name) {
        removeRoomFragment();
        FragmentManager fm = getActivity().getFragmentManager();
        AnswerFragment frag = AnswerFragment
                .newInstance(pushId, courseId, testPaperId, itemIds, name,
                        2);
        fm.beginTransaction().add(R.id.activity_group_teacher_top_pop_fl, frag, frag.getClass()
                .toString()).commitAllowingStateLoss();
    }

    /**
     * 发送答题房间信息
     *
     * @param testpaperId  试卷id
     * @param itemIds      题目id列表
     */
    public void startRoom(String testpaperId, String itemIds) {
        // The visibility notice is sent only when the host is a GroupTchActivity.
        if (getActivity() instanceof GroupTchActivity) {
            ((GroupTchActivity) getActivity()).notifyFragmentsVisibility(true);
        }
        // The push id is the current time in milliseconds written as decimal digits, so two rooms
        // started in the same millisecond share an id.
        String pushId = String.valueOf(System.currentTimeMillis());
        courseId = getArguments().getString("courseId");
        PRoomInfo info = new PRoomInfo(getAppContext());
        info.setState(2);
        info.setPushId(pushId);
        info.setCourseId(courseId);
        info.setTestPaperId(testpaperId);
        info.setItemIds(itemIds);
        // Student id and whiteboard answer image are cleared; the name comes from the title
        // argument and is null when no title was given.
        info.setStudentId(null);
        info.setWbAnswerImg(null);
        info.setName(getArguments().getString("title"));
        // The callback keeps the info, paper id, push id and item ids so the reply can be handled
        // with the same values sent.
        RoomCallback callback = new RoomEnterCallback(this, info, testpaperId, pushId, itemIds);
        RedisRoomSender.INSTANCE.dealRoomRedis(getAppContext(),
                info, callback);
    }

}
