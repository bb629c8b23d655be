/*
 * Builds a page of feature entries and starts the matching action when one is tapped. onCreateView
 * registers with EventBus and inflates the layout. onViewCreated looks up the host container and
 * three loading indicators, shows or hides entries by login mode and by whether any launcher is
 * installed, then wires the click handlers. The three launch buttons share one pendingCall: each
 * tap cancels the previous request and shows only its own spinner, and each callback clears the
 * field, hides the spinner, and then launches an app with a token, opens a URL, or offers a
 * download dialog. Child fragments are tagged with their class's toString(); showFragment,
 * onHiddenChanged and the PclassOpenEvent handler all find them by that tag.
 */
package com.fenvolio.pclass.page.courseware;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivan.tools.cast.CastSettingsLauncher;
import com.obvivan.tools.http.okHttp.call.DownloadCall;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.update.OptionalUpdateDialog;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.bean.AppInfoBean;
import com.fenvolio.pclass.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.http.bean.TokenBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.activities.FindTchActivity;
import com.fenvolio.pclass.page.activities.LoginActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.RedisService;
import com.fenvolio.pclass.redis.newbeans.PclassOpenEvent;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;

import kr.neolab.samplecode.b_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//功能入口列表
public class MoreFragment extends BaseFragment {

    /**
     * Parent of the child fragments; showFragment adds into this view's id.
     */
    ViewGroup container;
    /**
     * Each launch handler makes its own indicator VISIBLE and sets the other two to GONE.
     * cancelLoading hides all three.
     */
    View aixueLoading, axktLoading, windowsLoading;
    /**
     * The one in-flight request shared by the three launch buttons. Callbacks set it to null when
     * they finish, so a later cancel never targets a completed call. cancelLoading cancels it and
     * clears it.
     */
    DownloadCall pendingCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so eventSubscribe only runs while this view
        // exists.
        EventBus.getDefault().register(this);

        View root = inflater.inflate(R.layout.layout_fragment_tag_more, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        container = (ViewGroup) root.findViewById(R.id.lftm_viewgroup);
        aixueLoading = root.findViewById(R.id.lftm_view_aixue_loading);
        axktLoading = root.findViewById(R.id.lftm_view_axkt_loading);
        windowsLoading = root.findViewById(R.id.lftm_view_windows_loading);

        // These branches only ever set entries to VISIBLE. Entries not named here keep the
        // visibility the layout gives them.
        if(LoginPrefs.isOnlineUser(getAppContext())){
            root.findViewById(R.id.lftm_view_tchtool).setVisibility(View.VISIBLE);
            root.findViewById(R.id.lftm_view_windows).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.lftm_view_qhkt).setVisibility(View.VISIBLE);
        }

        // With any launcher installed, the aixue and net entries are removed from the layout flow.
        if(AppLauncher.isAnyLauncherInstalled(getAppContext())){
            root.findViewById(R.id.lftm_view_aixue).setVisibility(View.GONE);
            root.findViewById(R.id.lftm_view_net).setVisibility(View.GONE);
        }

        //投屏
        root.findViewById(R.id.lftm_btn_cast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastSettingsLauncher.openCastSettings(getActivity());
            }
        });
        //文档资料
        root.findViewById(R.id.lftm_btn_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // findFolderFragment returns the already-tagged instance when there is one, so
                // repeated taps show that fragment instead of adding a second copy.
                showFragment(findFolderFragment());
            }
        });
        //其他课堂
        root.findViewById(R.id.lftm_btn_qhkt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b_2.f(getAppContext());
                // RedisService is stopped before the class-finding screen opens.
                getActivity().stopService(new Intent(getAppContext(), RedisService.class));
                //启动其他课堂界面
                Context context = getAppContext();
                LoginActivity.canDrawOverlay(getAppContext());
                Intent intent = new Intent(context, FindTchActivity.class);
                // The activity is started from the application context, not an Activity, and
                // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        //启动开启爱学 01
        root.findViewById(R.id.lftm_btn_aixue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request still pending from any of the three buttons is cancelled here. Its
                // onError sees "Canceled" and returns without touching pendingCall, which by then
                // holds the call assigned below.
                if (pendingCall != null) pendingCall.cancel(); //取消上一次请求
                windowsLoading.setVisibility(View.GONE);
                aixueLoading.setVisibility(View.VISIBLE);
                axktLoading.setVisibility(View.GONE);
                // If the app is installed, a token is fetched and the app is launched with extras.
                // If not, app info is requested so a download can be offered.
                if (AppLauncher.isAppInstalled(getAppContext(), getResources().getString(R.string.package_aixue))) {
                    pendingCall = ApiRequests2.getAppToken(getAppContext(), new StringCallback() {
                        @Override
                        public void onString(String s) throws Exception {
                            // Cleared first, so a later tap or cancelLoading does not cancel a
                            // call that already completed.
                            pendingCall = null;
                            // The response can arrive after the fragment has detached.
                            // getActivity() is then null, and all view and resource work is
                            // skipped.
                            if (getActivity() != null) {
                                aixueLoading.setVisibility(View.GONE);
                                TokenBean tokenBean = new Gson().fromJson(s, TokenBean.class);
                                // Only a result of 1 launches the app. Any other value shows the
                                // server's message as a toast.
                                if (tokenBean.getResult() == 1) {
                                    AppLauncher.launchAppWithExtras(getActivity(),
                                            getResources().getString(R.string.package_aixue),
                                            getResources().getString(R.string.app_x5),
                                            LoginPrefs.getUserId(getAppContext()), tokenBean.getData().getToken(), false);
                                } else {
                                    ToastUtil.showShortToastText(getActivity(), tokenBean.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // Cancellation is detected from the exception text. Returning early
                            // keeps pendingCall unchanged, because the tap that cancelled this
                            // call has already stored its replacement there.
                            if (e.toString().contains("Canceled")) { //用户主动取消
                                return;
                            }
                            pendingCall = null;
                            if (getActivity() != null) {
                                aixueLoading.setVisibility(View.GONE);
                                ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                            }
                        }
                    });
                } else {
                    pendingCall = ApiRequests.postAppInfo(getAppContext(), "561", new StringCallback() {
                        @Override
                        public void onString(String s) throws Exception {
                            pendingCall = null;
                            // In this branch a finishing activity is also treated as gone, and the
                            // response is dropped.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            aixueLoading.setVisibility(View.GONE);
                            AppInfoBean beanApi = new Gson().fromJson(s, AppInfoBean.class);
                            if (beanApi.getResult() == 1) {
                                AppUpdateCheckBean updateCheckBean = new AppUpdateCheckBean();
                                // The AppUpdateCheckBean only carries the prompt and the download
                                // URL into OptionalUpdateDialog. The server's size string is
                                // inserted into the prompt text, and the confirm button is
                                // labelled for download.
                                updateCheckBean.setData(null, "开启爱学，需要下载安装包，大小为" + beanApi.getData().getSizeStr() + "，是否继续", beanApi.getData().getUrl());
                                new OptionalUpdateDialog(getActivity(), updateCheckBean.getData().getUrl(), null).showWithConfirmText(updateCheckBean.getData(), "下载");
                            } else {
                                ToastUtil.showShortToastText(getAppContext(), beanApi.getMsg());
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // The activity check runs before the cancel check. When the fragment
                            // is gone, pendingCall is left as it is.
                            if (getActivity() == null ||
                                    getActivity().isFinishing()) {
                                return;
                            }
                            // The exception is null-checked before its text is examined.
                            if (e != null) {
                                if(e.toString().contains("Canceled")){ //用户主动取消
                                    return;
                                }
                            }
                            pendingCall = null;
                            aixueLoading.setVisibility(View.GONE);
                            ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                        }
                    });
                }
            }
        });
        //启动开启爱学 02
        root.findViewById(R.id.lftm_btn_windows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingCall != null) pendingCall.cancel(); //取消上一次请求
                windowsLoading.setVisibility(View.VISIBLE);
                aixueLoading.setVisibility(View.GONE);
                axktLoading.setVisibility(View.GONE);
                // An installed app with a launch intent is started directly, with no request made.
                // Its spinner stays visible until onPause, which runs as the other app comes to
                // the foreground, calls cancelLoading.
                if (AppLauncher.isAppInstalled(getAppContext(), getResources().getString(R.string.package_rentevio))) {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getResources().getString(R.string.package_rentevio));
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity. In that case the code falls through and offers the download.
                    if (intent != null) {
                        startActivity(intent);
                        return;
                    }
                }
                // Same flow as the aixue download branch: fetch app info, then show a download
                // dialog or the server's message.
                pendingCall = ApiRequests.postAppInfo(getAppContext(), "605", new StringCallback() {
                    @Override
                    public void onString(String s) throws Exception {
                        pendingCall = null;
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        windowsLoading.setVisibility(View.GONE);
                        AppInfoBean bean = new Gson().fromJson(s, AppInfoBean.class);
                        if (bean.getResult() == 1) {
                            AppUpdateCheckBean updateCheckBean = new AppUpdateCheckBean();
                            updateCheckBean.setData(null, "开启爱学派助手，需要下载安装包，大小为" + bean.getData().getSizeStr() + "，是否继续", bean.getData().getUrl());
                            new OptionalUpdateDialog(getActivity(), updateCheckBean.getData().getUrl(), null).showWithConfirmText(updateCheckBean.getData(), "下载");
                        } else {
                            ToastUtil.showShortToastText(getAppContext(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (e != null) {
                            if(e.toString().contains("Canceled")){ //用户主动取消
                                return;
                            }
                        }
                        pendingCall = null;
                        windowsLoading.setVisibility(View.GONE);
                        ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                    }
                });
            }
        });

        //开启爱学课堂
        root.findViewById(R.id.lftm_btn_axkt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingCall != null) pendingCall.cancel(); //取消上一次请求
                windowsLoading.setVisibility(View.GONE);
                aixueLoading.setVisibility(View.GONE);
                axktLoading.setVisibility(View.VISIBLE);
                // This entry fetches a token every time. It does not check whether any app is
                // installed.
                pendingCall = ApiRequests2.getAppToken(getAppContext(), new StringCallback() {
                    @Override
                    public void onString(String s) throws Exception {
                        pendingCall = null;
                        if (getActivity() != null) {
                            axktLoading.setVisibility(View.GONE);
                            TokenBean tokenBean = new Gson().fromJson(s, TokenBean.class);
                            if (tokenBean.getResult() == 1) {
                                // The token part is joined with "&" when the stored net_class_url
                                // already carries a query string, and with "?" otherwise.
                                String baseUrl = PrefsHelper.getString2(getAppContext(), "net_class_url", "https://www.classroom.example/");
                                String url = baseUrl + (baseUrl.contains("?") ? "&" : "?") + getAppContext().getResources().getString(R.string.tag_token_str) + tokenBean.getData().getToken();
                                // When the enter_from_launcher flag is set, the URL is sent to a
                                // specific browser activity together with the stored user and
                                // school ids. Otherwise the system resolves a plain VIEW intent.
                                boolean isOtherEnter = PrefsHelper.getBooleanOrDefault(getAppContext(), "enter_from_launcher", false);
                                if (isOtherEnter) {
                                    // The package is checked first so that a missing browser
                                    // produces a hint toast. The try block catches a failed start
                                    // of the explicit component and only logs it.
                                    if (isPackageInstalled(getAppContext(), "com.fenvolio.browser")) {
                                        try {
                                            Intent intent = new Intent();
                                            ComponentName comp = new ComponentName("com.fenvolio.browser", "com.fenvolio.browser.page.WebActivity");
                                            intent.setComponent(comp);
                                            // The user and school ids fall back to "a" when the
                                            // prefs hold no value.
                                            intent.putExtra("jid", PrefsHelper.getString2(getAppContext(), "user_id", "a"));
                                            intent.putExtra("schoolId", PrefsHelper.getString2(getAppContext(), "user_school_id", "a"));
                                            intent.putExtra("url", url);
                                            intent.putExtra("isOtherEnter", true);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtil.showShortToastRes(getAppContext(), R.string.hint_no_app);
                                    }
                                } else {
                                    Intent intent = new Intent();
                                    // The system chooses the handler for the URL.
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtil.showShortToastText(getActivity(), tokenBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Same cancellation rule as the aixue token request: a "Canceled" error
                        // returns without clearing pendingCall.
                        if (e.toString().contains("Canceled")) { //用户主动取消
                            return;
                        }
                        pendingCall = null;
                        if (getActivity() != null) {
                            axktLoading.setVisibility(View.GONE);
                            ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                        }
                    }
                });
            }
        });
    }

    /**
     * Walks the whole list of installed packages and compares names case-insensitively. It returns
     * false when the list is empty or no name matches.
     */
    private static boolean isPackageInstalled(Context context, String targetPackageName) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); ++i) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(targetPackageName))
                return true;
        }
        return false;
    }

    /**
     * The fragment's tag is its class's toString(), for example "class …MoreFolderFragment", which
     * is the same tag findFolderFragment and eventSubscribe look up. If no fragment has the tag,
     * it is added into container. Otherwise it is shown and onFragmentResume is called.
     * commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        if (manager.findFragmentByTag(fragment.getClass().toString()) == null) {
            manager.beginTransaction().add(container.getId(), fragment, fragment.getClass().toString()).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
            // Every fragment passed to this method must be a BaseFragment. Here only
            // MoreFolderFragment is passed.
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.onFragmentResume();
        }
    }

    /**
     * Returns the existing tagged folder fragment, or a new, unattached instance that showFragment
     * will add.
     */
    public MoreFolderFragment findFolderFragment() {
        MoreFolderFragment fragment = (MoreFolderFragment) getFragmentManager().findFragmentByTag(MoreFolderFragment.class.toString());
        if (fragment == null) {
            fragment = new MoreFolderFragment();
        }
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page stops any pending request and hides the spinners, so nothing is still
        // loading when the user returns.
        cancelLoading();
    }

    public void cancelLoading() {
        // Guards calls made before onViewCreated has assigned the views. Only aixueLoading is
        // checked because all three are assigned together.
        if (aixueLoading != null) {
            aixueLoading.setVisibility(View.GONE);
            axktLoading.setVisibility(View.GONE);
            windowsLoading.setVisibility(View.GONE);
        }
        if (pendingCall != null) {
            // Cancelling makes onError see "Canceled" and return without clearing the field, so
            // the field is cleared here.
            pendingCall.cancel();
            pendingCall = null;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes this page's hidden state on to the folder child, if it is attached.
        MoreFolderFragment fragment = (MoreFolderFragment) getFragmentManager().findFragmentByTag(MoreFolderFragment.class.toString());
        if (fragment != null) {
            fragment.onHiddenChanged(hidden);
        }
    }

    /**
     * Runs on the main thread, where fragment transactions are committed. An open event removes
     * the folder fragment. A close event removes the named and answer fragments. Each is looked up
     * by its class-toString tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {
        if (event.isOpen) {
            Fragment hide = getFragmentManager().findFragmentByTag(MoreFolderFragment.class.toString());
            if (hide != null) getFragmentManager().beginTransaction().remove(hide).commitAllowingStateLoss();
        } else {
            Fragment folder1 = getFragmentManager().findFragmentByTag(MoreNamedFragment.class.toString());
            if (folder1 != null) getFragmentManager().beginTransaction().remove(folder1).commitAllowingStateLoss();
            Fragment folder2 = getFragmentManager().findFragmentByTag(MoreAnswerFragment.class.toString());
            if (folder2 != null) getFragmentManager().beginTransaction().remove(folder2).commitAllowingStateLoss();
        }
    }
}
