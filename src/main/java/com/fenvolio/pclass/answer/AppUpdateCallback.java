/*
 * Handles the reply to the app-info request that ConnectClickListener sends when the package named
 * by R.string.pclass_pkgname is not installed. On success the JSON is parsed into AppInfoBean. A
 * result of 1 builds an AppUpdateCheckBean whose prompt carries the package size and whose URL
 * comes from the reply, then shows a download dialog through OptionalApkDownloader; any other
 * result toasts the server message. Both paths hide the emptyView that the click showed, unless
 * the hosting activity is gone or finishing.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.update.OptionalApkDownloader;
import com.fenvolio.pclass.old.http.bean.AppInfoBean;
import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class AppUpdateCallback extends StringResponseCallback {
    final ConnectClickListener parent;

    AppUpdateCallback(ConnectClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(Request request, Exception e) {
        // Once the activity is gone or finishing, nothing is touched, so the views of a dead
        // fragment are left alone.
        if (this.parent.fragment.getActivity() == null
                || this.parent.fragment.getActivity().isFinishing()) {
            return;
        }
        // A null exception counts as a real failure and shows the toast. Cancellations from a
        // newer click stay silent and leave the views to the newer request.
        if (e != null && e.toString().contains("Canceled")) {
            return;
        }
        this.parent.fragment.pendingRequest = null;
        this.parent.fragment.emptyView.setVisibility(View.GONE);
        ToastUtil.showShort(this.parent.fragment.getAppContext(),
                R.string.http_faliure);
    }

    @Override
    public void parseString(String jsonStr) throws Exception {
        // This is cleared before the activity check, so a later click never cancels a request that
        // has already finished, even when the views are not updated.
        this.parent.fragment.pendingRequest = null;
        if (this.parent.fragment.getActivity() == null
                || this.parent.fragment.getActivity().isFinishing()) {
            return;
        }
        this.parent.fragment.emptyView.setVisibility(View.GONE);
        Gson appInfoGson = new Gson();
        AppInfoBean appInfoBean = appInfoGson.fromJson(jsonStr,
                AppInfoBean.class);
        // The prompt and the downloader are built only for result 1, and getData() is read only on
        // this path; the first setData argument is null.
        if (appInfoBean.getResult() == 1) {
            OptionalApkDownloader downloader;
            AppUpdateCheckBean updateBean = new AppUpdateCheckBean();
            updateBean
                    .setData(
                            null,
                            "开启爱学，需要下载安装包，大小为"
                                    + appInfoBean.getData().getSizeStr() + "，是否继续",
                            appInfoBean.getData().getUrl());
            downloader = new OptionalApkDownloader(
                    this.parent.fragment.getActivity(), updateBean.getData()
                    .getUrl(), null);
            downloader.showUpdateDialog(updateBean.getData(), "下载");
        } else {
            ToastUtil.showShort(this.parent.fragment.getAppContext(),
                    appInfoBean.getMsg());
        }
    }
}
