/*
 * Handles the course list reply. If the host still has an app context, the refresh spinner is
 * stopped. A parsed result of 1 goes to a new CourseDataLoadThread for saving; any other result
 * shows the server message as a toast.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.CourseInfoBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class CourseInfoCallback2 extends StringResponseCallback {

    final CourseListFragment host;

    CourseInfoCallback2(CourseListFragment host) {
        this.host = host;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // A cancelled request ends silently; it is detected by "Canceled" in the exception text,
        // and the spinner is left as it is.
        if (e.toString().contains("Canceled")) {
            return;
        }
        // A null app context means the fragment is detached, so no view is touched.
        if (host.getAppContext() == null) {
            return;
        }
        host.refreshLayout.setRefreshing(false);
        ToastUtil.showShort(host.getAppContext(), R.string.net_error);
    }

    @Override
    public void parseString(String response) {
        if (host.getAppContext() == null) {
            return;
        }
        host.refreshLayout.setRefreshing(false);
        CourseInfoBean bean = new Gson().fromJson(response, CourseInfoBean.class);
        if (bean.getResult() == 1) {

            // The database writes run on a separate thread, which reaches the fragment through
            // this callback's host field.
            new CourseDataLoadThread(this, bean).start();
        } else {
            ToastUtil.showShort(host.getAppContext(), bean.getMsg());
        }
    }
}
