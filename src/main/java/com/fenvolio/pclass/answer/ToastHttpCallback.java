/*
 * Callback for the request that DownloadCallback2 sends after a failed download; it never reads
 * the body, since parseNetworkResponse returns "success" for any response. A request failure
 * toasts fail_download_err, while a response toasts download_finished and clears the fragment's
 * downloadTask. Both do nothing once the fragment has no activity.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.http.okHttp.callback.ResultCallback;
import com.fenvolio.pclass.R;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class ToastHttpCallback extends ResultCallback {
    final DownloadCallback2 parent;

    ToastHttpCallback(DownloadCallback2 parent) {
        this.parent = parent;
    }

    @Override
    public void onError(Request arg0, Exception arg1) {
        if (parent.fragment.getActivity() == null) {
            return;
        }
        ToastUtil.showShort(this.parent.fragment.getAppContext(),
                R.string.fail_download_err);
    }

    @Override
    public void onResponse(String result) {
        if (parent.fragment.getActivity() == null) {
            return;
        }
        ToastUtil.showShort(this.parent.fragment.getAppContext(),
                R.string.download_finished);
        parent.fragment.downloadTask = null;
    }

    @Override
    public String parseNetworkResponse(Response arg0) throws IOException {
        return "success";
    }

}
