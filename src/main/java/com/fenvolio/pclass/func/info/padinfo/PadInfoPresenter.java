/*
 * Gathers device information in steps for the pad info screen: getBaseInfo reads login and app
 * data and requests server time, getNetInfo reads network details, downloadPadInfo fetches detail
 * files and then getBoxInfo requests basic info. Each step reports through a callback object, and
 * the fragment-side callbacks start each next step, so the steps run in that order. uploadStatus
 * hands a finished bean to a background thread.
 */
package com.fenvolio.pclass.func.info.padinfo;

import com.obvivan.tools.util.AppInfoUtil;
import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.NetworkUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.network.NetworkUtils;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.http.bean.PadInfoBean;
import com.fenvolio.pclass.old.http.bean.PadInfoBean.BaseInfo;
import com.fenvolio.pclass.old.http.bean.PadInfoBean.NetInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Presenter for the pad info screen. Each async step hands the caller's state token back to its
 * callback unchanged. Most entry points return without any callback while view.isClosing() is true.
 */
public final class PadInfoPresenter implements PadInfoSource {

    @NotNull
    private final PadInfoView view;

    @NotNull
    public final PadInfoView getView() {
        return view;
    }

    /**
     * Registers itself with the view, so the view can reach the presenter as soon as construction
     * finishes.
     */
    public PadInfoPresenter(@NotNull PadInfoView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.bindViews();
        view.setUpViews();
    }

    /**
     * Builds BaseInfo from login prefs, the installed client's version, this app's version, build
     * display and model and the is_https pref, then requests server time; TimeSyncCallback adds
     * the time value and delivers the result. Checked exceptions, such as NameNotFoundException
     * from getPackageInfo, are rethrown unchanged through sneakyThrow.
     */
    @Override
    public void getBaseInfo(int state, @NotNull DataCallback<BaseInfo> callback) {
        try {
            String userId = LoginPrefs.getLoginName(view.getActivity().getApplicationContext());
            String schoolId = LoginPrefs.getSchoolId(view.getActivity().getApplicationContext());
            String schoolName = LoginPrefs.getSchoolName(view.getActivity().getApplicationContext());

            String qyejVerName;
            // Valid user types report the version of one package; others try the pad package, then
            // the AR pad package, and fall back to the default tag text when neither is installed.
            if (LoginPrefs.isValidUserType(view.getActivity().getApplicationContext())) {
                String qyejPackage = view.getActivity().getResources().getString(R.string.pclass_qyej_package);
                boolean isInstall = AppLauncher.isPackageInstalled(view.getActivity().getApplicationContext(),
                        qyejPackage);
                if (isInstall) {
                    qyejVerName = view.getActivity().getPackageManager().getPackageInfo(qyejPackage, 0).versionName;
                } else {
                    qyejVerName = view.getActivity().getResources().getString(R.string.tag_default);
                }
            } else {
                String padPackage = view.getActivity().getResources().getString(R.string.pclass);
                String arPadPackage = view.getActivity().getResources().getString(R.string.pclass_ar);
                boolean isInstall = AppLauncher.isPackageInstalled(view.getActivity().getApplicationContext(),
                        padPackage);
                if (isInstall) {
                    qyejVerName = view.getActivity().getPackageManager().getPackageInfo(padPackage, 0).versionName;
                } else {
                    if (AppLauncher.isPackageInstalled(view.getActivity().getApplicationContext(), arPadPackage)) {
                        qyejVerName = view.getActivity().getPackageManager().getPackageInfo(arPadPackage, 0).versionName;
                    } else {
                        qyejVerName = view.getActivity().getResources().getString(R.string.tag_default);
                    }
                }
            }
            String appVer = AppInfoUtil.getVersionName(view.getActivity().getApplicationContext());
            String firmwareType = android.os.Build.DISPLAY;
            String deviceModel = android.os.Build.MODEL;
            boolean isHttps = SpUtil.getBoolean3(view.getActivity().getApplicationContext(), "is_https");
            int connectType = 0;
            if (isHttps) {
                connectType = 1;
            }
            BaseInfo baseInfo = new BaseInfo(userId, schoolId, schoolName, qyejVerName, appVer,
                    firmwareType, deviceModel, connectType, 0);


            // The state token travels in TimeSyncCallback and comes back unchanged with the
            // result.
            ClassroomRequests.requestNowTime(view.getActivity().getApplicationContext(), new TimeSyncCallback(this, baseInfo, callback, state));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Unlike the other steps, answers synchronously on the calling thread: null right away when no
     * network is connected, otherwise a NetInfo of the values NetworkUtils reports for APN, MAC,
     * local IP and DNS. There is no closing check here; NetInfoCallback does it.
     */
    @Override
    public void getNetInfo(int state, @NotNull DataCallback<NetInfo> callback) {
        if (!NetworkUtil.isNetworkConnected(view.getActivity().getApplicationContext())) {
            callback.onResult(state, null);
            return;
        }

        String apn = NetworkUtils.INSTANCE.getApnName(view.getActivity().getApplicationContext());
        String mac = NetworkUtils.INSTANCE.getMacAddress(view.getActivity().getApplicationContext());
        String id = NetworkUtils.INSTANCE.getLocalIpAddress(view.getActivity().getApplicationContext());
        String dns = NetworkUtils.INSTANCE.getDnsServers(view.getActivity().getApplicationContext());

        String snr = "XXX";

        NetInfo netInfo = new NetInfo(apn, mac, id, dns, snr);
        callback.onResult(state, netInfo);
    }

    /**
     * Starts the detail-files download; FileDownloadCallback then calls getBoxInfo with the same
     * state whether the download succeeds or fails.
     */
    @Override
    public void downloadPadInfo(int state, @NotNull DataCallback<PadInfoBean> callback) {
        if (view.isClosing()) {
            return;
        }
        ClassroomRequests.requestDetailFiles(view.getActivity().getApplicationContext(),
                new FileDownloadCallback(this, state, callback));
    }

    /**
     * Not part of PadInfoSource; in the flow shown it is called by FileDownloadCallback. Class id
     * and classroom id are filled only when the login state is 2; otherwise both stay null.
     */
    public void getBoxInfo(int state, @Nullable String filePath, @NotNull DataCallback<PadInfoBean> callback) {
        if (view.isClosing()) {
            return;
        }

        String userId = LoginPrefs.getUserId(view.getActivity().getApplicationContext());
        String classroomId = null;
        String classId = null;
        if (LoginPrefs.getLoginState(view.getActivity().getApplicationContext()) == 2) {
            // Any failure reading the first online class is printed and leaves classId null, so
            // the request still goes out.
            try {
                OnlineClassDao onlineClassDao = new OnlineClassDao(view.getActivity().getApplicationContext());
                OnlineClassBean onlineClassBean = onlineClassDao.getFirst();
                classId = onlineClassBean.getClassId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (LoginPrefs.getLoginState(view.getActivity().getApplicationContext()) == 2) {
            classroomId = LoginPrefs.getClassroomId(view.getActivity().getApplicationContext());
        }

        // Cloud box, base info and net info are attached later by BoxInfoCallback and
        // PadInfoCallback through setters.
        PadInfoBean padInfoBean = new PadInfoBean(userId, classId, classroomId, null, null, null, filePath);
        // Checked again after the local reads so no request starts once the view has begun
        // closing.
        if (view.isClosing()) {
            return;
        }
        ClassroomRequests.requestBasicInfo(view.getActivity().getApplicationContext(),
                new BoxInfoCallback(this, padInfoBean, callback, state));
    }

    /**
     * Returns at once; zipping and uploading run on a new PadStatusUploadThread, and no result is
     * reported back to the view.
     */
    @Override
    public void uploadStatus(@NotNull PadInfoBean padInfoBean) {
        if (view.isClosing()) {
            return;
        }
        new PadStatusUploadThread(this, padInfoBean).start();
    }

    // Rethrows a checked exception unchanged, without declaring or wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
