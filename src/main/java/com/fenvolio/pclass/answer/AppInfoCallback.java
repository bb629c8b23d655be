/*
 * Handles the app-info reply that LaunchAppClickListener requests when the helper app cannot be
 * launched. On result 1 it offers an APK download through OptionalApkDownloader, using the size
 * and URL from the reply. Any other result shows the server's message in a toast. Nothing touches
 * the views once the activity is gone or finishing.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AppInfoBean;
import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.update.OptionalApkDownloader;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class AppInfoCallback extends StringResponseCallback {

    private final LaunchAppClickListener owner;

    AppInfoCallback(LaunchAppClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void parseString(String response) throws Exception {
        // Cleared before the activity check, so a later click does not try to cancel a request
        // that has already finished.
        owner.owner.pendingRequest = null;
        if( owner.owner.getActivity() == null || owner.owner.getActivity().isFinishing() ) {
            return;
        }
        owner.owner.errorView.setVisibility(View.GONE);
        // A body that is not valid JSON makes Gson throw, and the exception leaves parseString.
        AppInfoBean appInfoBean =new Gson().fromJson(response, AppInfoBean.class) ;
        if(appInfoBean.getResult() == 1) {
            AppUpdateCheckBean data = new AppUpdateCheckBean();
            // The dialog text is built from a fixed prompt plus the size string from the reply;
            // the first argument is passed as null.
            data.setData(null, "开启爱学派助手，需要下载安装包，大小为" + appInfoBean.getData().getSizeStr() + "，是否继续", appInfoBean.getData().getUrl());
            new OptionalApkDownloader(owner.owner.getActivity(), data.getData().getUrl(), null)
                    .showUpdateDialog(data.getData(), "下载");
        }else {
            ToastUtil.showShort(owner.owner.getAppContext(), appInfoBean.getMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if( owner.owner.getActivity() == null || owner.owner.getActivity().isFinishing() ) {
            return;
        }
        // Cancellations, such as a repeat click cancelling pendingRequest, end quietly and leave
        // the views to the newer request. Only other failures show a toast.
        if (e == null || !e.toString().contains("Canceled")) {
            owner.owner.pendingRequest = null;
            owner.owner.errorView.setVisibility(View.GONE);
            ToastUtil.showShort(owner.owner.getAppContext(), R.string.error_message);
        }
    }
}
