/*
 * Shows a test paper as a web page inside a WebView and lets the teacher push it to the classroom.
 * The page talks back through JavaScript alerts carrying JSON, which onJsAlert turns into actions:
 * start a push, hide the loading overlay, or forward a position. startPush hands a PRoomInfo to
 * RoomController; on success a PaperAnswerFragment opens, and on failure a retry dialog appears.
 * Two shared flags drive the flow: loading (page not yet finished) and pushing (a push is
 * pending). EventBus open/close events reload the page with the push button shown or hidden.
 */
package com.fenvolio.pclass.page.courseware;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.dialog.BigFrameDialog;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.util.WebSettingsUtil;
import com.obvivan.tools.view.ScrollWebView;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.db.dao.PtAnswerDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.bean.AlertBean;
import com.fenvolio.pclass.page.activities.GroupTchActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.listener.RoomCallback;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PclassOpenEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 在网页中显示试卷，并可推送到课堂
 */
public class PaperFragment extends BaseFragment {

    ScrollWebView webView;

    ViewGroup webGroup;

    View btnPush;

    View btnBack;

    TextView titleView;

    /**
     * Set when an alert with result 101 starts a push and cleared by the callback's onStart or
     * onSuccess, so a repeated 101 while one push is pending is ignored.
     */
    boolean pushing = false;

    View loadingView;

    View refreshButton;

    ImageView animView;

    AnimationDrawable loadingAnimation;

    /**
     * True from view creation or a refresh click until onPageFinished. It gates both the 10 s
     * refresh-button timers and event-driven reloads in eventSubscribe.
     */
    boolean loading = false;

    /**
     * Filled from the arguments only when startPush runs.
     */
    String courseId;

    /**
     * The book id is stored under "testPaperId", the key every paper URL is built from. A null
     * title hides the title bar, and the push button then gets no click listener.
     */
    public static PaperFragment newInstance(String courseId, String bookId, String title, int state) {
        PaperFragment fragment = new PaperFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putString("testPaperId", bookId);
        bundle.putString("title", title);
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events never reach a view that has
        // been torn down.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.include_layout_page_paper, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // Mirrors action 62 sent in onViewCreated: when synced with Windows, simple action 64 goes
        // out as the view is removed.
        if (LoginPrefs.isSynWithWindows(getAppContext())) {
            RoomActionSender.sendSimpleAction(getAppContext(), 64);
        }
    }

    /**
     * 基础界面初始化
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LoginPrefs.isSynWithWindows(getAppContext())) {
            RoomActionSender.sendAction62(getAppContext(), getArguments().getString("testPaperId"));
        }
        // If the page has not finished within 10 s, the refresh button appears. For example, a
        // page finishing at 4 s sets loading to false, so the timer later finds it false and
        // leaves the button hidden.
        loading = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    refreshButton.setVisibility(View.VISIBLE);
                }
            }
        }, 10 * 1000);
        // This is assigned after the timer above is posted; the 10 s delay means the runnable sees
        // it set.
        refreshButton = view.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButton.setVisibility(View.GONE);
                loading = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loading) {
                            refreshButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 10 * 1000);
                webView.stopLoading();
                // Each refresh passes the current millisecond time where other loads pass "0", so
                // successive refresh URLs differ.
                webView.loadUrl(ApiRequests.buildPaperUrl(getAppContext(), getArguments().getString("testPaperId")
                        , String.valueOf(System.currentTimeMillis())));
            }
        });
        loadingView = view.findViewById(R.id.ilpp_view_loading);

        animView = (ImageView) view.findViewById(R.id.ilpp_img_anim);

        btnBack = view.findViewById(R.id.ilpp_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the back button remove this fragment even after the
                // activity has saved its state.
                getFragmentManager().beginTransaction().remove(PaperFragment.this).commitAllowingStateLoss();
            }
        });
        btnPush = view.findViewById(R.id.ilpp_btn_push);
        // Kept hidden until onPageFinished decides from the login state.
        btnPush.setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.ilpp_txt_title);
        String title = getArguments().getString("title");
        if (title == null) {
            view.findViewById(R.id.ilpp_view_title).setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            btnPush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A push is refused while the room is already started. Otherwise the page is
                    // stopped and asked for its push data; a reply with result 101 arriving in
                    // onJsAlert then starts the push.
                    if (RoomStateHolder.Companion.getInstance().isStarted()) {
                        ToastUtil.showShortToastRes(getAppContext(), R.string.hint_should_close_push);
                    } else {
                        webView.loadUrl("javascript:onStop()");
                        webView.loadUrl("javascript:getPushData()");
                    }
                }
            });
        }
        webView = (ScrollWebView) view.findViewById(R.id.ilpp_webview);
        webGroup = (ViewGroup) view.findViewById(R.id.ilpp_webgroup);

        WebSettingsUtil.setupSettings(webView.getSettings());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay shown here is hidden only by alert code 112, not when the page
                // finishes.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The button is shown, then hidden again, and the page told hidePushBtn(1), unless
                // the login state is 2. Clearing loading also stops any pending refresh-button
                // timer from showing it.
                btnPush.setVisibility(View.VISIBLE);
                loading = false;
                if (LoginPrefs.getLoginState(getAppContext()) != 2) {
                    webView.loadUrl("javascript:hidePushBtn(1)");
                    btnPush.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is confirmed at once so the page's alert call returns. The message is
                // then parsed as AlertBean JSON, and known codes return early. An unknown code,
                // such as {"result":999}, or any parse or access exception falls through to a
                // toast showing the raw message.
                result.confirm();
                Logger.logHttp("JSP: " + message);
                try {
                    Gson gs = new Gson();
                    final AlertBean infos = gs.fromJson(message, AlertBean.class);
                    switch (infos.getResult()) {
                        case 101: {
                            webView.loadUrl("javascript:onStop()");
                            if (RoomStateHolder.Companion.getInstance().isStarted()) {
                                ToastUtil.showShortToastRes(getAppContext(), R.string.hint_should_close_push);
                            } else {
                                // Stored answers are deleted before a new push starts. Push type 1
                                // sends the whole paper with null item ids; any other type sends
                                // the item ids the page listed.
                                if (!pushing) {
                                    pushing = true;
                                    PtAnswerDao strokeDao = new PtAnswerDao(getAppContext());
                                    strokeDao.deleteAll();
                                    if (infos.getData().getPushType() == 1) {
                                        startPush(infos.getData().getPaperId(), null);
                                    } else {
                                        startPush(infos.getData().getPaperId(), infos.getData().getItemIds());
                                    }
                                }
                            }
                            return true;
                        }
                        case 112: {
                            hideLoading();
                            return true;
                        }
                        case 122: {
                            // The position is forwarded as action 65 only when data is present and
                            // Windows sync is on.
                            if (infos.getData() != null && LoginPrefs.isSynWithWindows(getAppContext()))
                                RoomActionSender.sendAction65(getAppContext(), 0, infos.getData().getPosition());
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(getClass() + "- " + e.toString());
                }
                ToastUtil.showShortToastText(getActivity(), message);
                return true;
            }
        });

        webView.setOnScrollChangeListener(new ScrollWebView.OnScrollListener() {
            @Override
            public void onScroll(float xScrollPosition) {

            }
        });
        // The first load passes "0" as the last URL argument; refreshes pass a timestamp instead.
        showLoading();
        webView.loadUrl(ApiRequests.buildPaperUrl(getAppContext(), getArguments().getString("testPaperId"), "0"));
    }


    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The animation is read from the image's background, so that background must be an
        // AnimationDrawable.
        loadingAnimation = (AnimationDrawable) animView.getBackground();
        loadingAnimation.start();
    }

    private void hideLoading() {
        // The null check covers the case where no animation was ever started.
        if (loadingAnimation != null)
            loadingAnimation.stop();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is removed from its parent before it is destroyed; any failure is only
            // logged.
            webGroup.removeView(webView);
            webView.destroy();
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
    }

    /**
     * The pushId is the current millisecond time and is reused for the result page, so both refer
     * to the same push. The PRoomInfo gets state 2 with the student id and answer image cleared.
     * All three callbacks share that info object.
     */
    public void startPush(final String paperId, String itemIds) {
        if (getActivity() instanceof GroupTchActivity) {
            ((GroupTchActivity) getActivity()).updateFragmentsState(true);
        }
        final String pushId = String.valueOf(System.currentTimeMillis());
        courseId = getArguments().getString("courseId");
        final PRoomInfo info = new PRoomInfo(getAppContext());
        info.setState(2);
        info.setPushId(pushId);
        info.setCourseId(courseId);
        info.setTestPaperId(paperId);
        info.setItemIds(itemIds);
        info.setStudentId(null);
        info.setWbAnswerImg(null);
        final RoomCallback callback = new RoomCallback() {
            @Override
            public void onStart() {
                pushing = false;
            }

            @Override
            public void onError(@NotNull Exception e) {
                // Passing this callback lets a retry from the dialog reuse the same info and
                // callback.
                showPushError(info, this);
            }

            @Override
            public void onSuccess(@NotNull PRoomInfo info) {
                pushing = false;
                // The result page receives the same pushId, course and paper as the push that just
                // succeeded.
                showResultPage(pushId, courseId, paperId, itemIds);
            }
        };
        RoomController.INSTANCE.startPush(getAppContext(), info, callback);
    }

    /**
     * The dialog cannot be dismissed without a choice. The negative button retries with the same
     * info and callback. The positive button gives up and calls onStart, which clears pushing so a
     * later 101 alert can push again.
     */
    private void showPushError(final PRoomInfo info, final RoomCallback callback) {
        new BigFrameDialog.Builder(getActivity())
                .setMessage(R.string.error_on_push).setHint(R.string.hint_push_error)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_choice_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RoomController.INSTANCE.startPush(getAppContext(), info, callback);
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        callback.onStart();
                    }
                }).create().show();
    }


    /**
     * Delivered on the main thread. When a class opens and this course is no longer found in
     * CourseDao, the fragment removes itself. While the page is still loading, the event is
     * dropped; otherwise the page and native button are switched and the page reloaded. That
     * reload runs onPageFinished again, which reapplies the login-state check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {
        if (event.isOpen) {
            CourseDao dao = new CourseDao(getAppContext());
            if (dao.findById(getArguments().getString("courseId")) == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
        }
        if (loading)
            return;
        if (event.isOpen) {
            webView.loadUrl("javascript:hidePushBtn(2)");
            btnPush.setVisibility(View.VISIBLE);
            webView.loadUrl(ApiRequests.buildPaperUrl(getAppContext(), getArguments().getString("testPaperId"), "0"));
        } else {
            webView.loadUrl("javascript:hidePushBtn(1)");
            btnPush.setVisibility(View.GONE);
            webView.loadUrl(ApiRequests.buildPaperUrl(getAppContext(), getArguments().getString("testPaperId"), "0"));
        }
    }

    public void showResultPage(String pushId, String courseId, String bookId, String itemId) {
        // Any existing result page is removed first, so at most one exists under this tag.
        removeResultPage();
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        PaperAnswerFragment fragment = PaperAnswerFragment.newInstance(pushId, courseId, bookId, itemId, 2);
        // It is added to the activity's fragment manager, not this fragment's, with the class
        // string as its tag, which is what findResultPage looks up.
        fragmentManager.beginTransaction().add(R.id.lftc_viewgroup2, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
    }

    public void removeResultPage() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        PaperAnswerFragment fragment = findResultPage();
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public PaperAnswerFragment findResultPage() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        // Returns null when no result page has been added under that tag.
        return (PaperAnswerFragment) fragmentManager.findFragmentByTag(PaperAnswerFragment.class.toString());
    }

}
