/*
 * Handles the token reply for ConnectClickListener when the package named by
 * R.string.pclass_pkgname is installed. A result of 1 launches that package's launcher activity
 * with the user id and the returned token; any other result toasts the server message. The success
 * path and any failure that is not a cancellation both clear pendingRequest and hide emptyView,
 * unless the fragment has no activity.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.http.bean.TokenBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class TokenRequestCallback extends StringResponseCallback {
    final ConnectClickListener parent;

    TokenRequestCallback(ConnectClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(Request request, Exception e) {
        // A request cancelled by a newer click shows nothing and leaves emptyView and
        // pendingRequest to the newer request.
        if (e.toString().contains("Canceled")) {
            return;
        }
        // Cleared before the other early return, so a later click never cancels a request that
        // has finished.
        this.parent.fragment.pendingRequest = null;
        if (this.parent.fragment.getActivity() == null) {
            return;
        }
        this.parent.fragment.emptyView.setVisibility(View.GONE);
        ToastUtil.showShort(this.parent.fragment.getAppContext(),
                R.string.http_faliure);
    }

    @Override
    public void parseString(String jsonStr) throws Exception {
        this.parent.fragment.pendingRequest = null;
        // Unlike AppUpdateCallback, only a missing activity stops here; a finishing activity still
        // has its views updated.
        if (this.parent.fragment.getActivity() == null) {
            return;
        }
        this.parent.fragment.emptyView.setVisibility(View.GONE);
        Gson tokenGson = new Gson();
        TokenBean tokenBean = tokenGson.fromJson(jsonStr, TokenBean.class);
        if (tokenBean.getResult() == 1) {
            // The package and the launcher come from string resources, so the reply supplies only
            // the token.
            AppLauncher.launchActivityWithExtras(this.parent.fragment.getActivity(),
                    this.parent.fragment.getResources().getString(R.string.pclass_pkgname),
                    this.parent.fragment.getResources().getString(R.string.pclass_launcher),
                    LoginPrefs.getUserId(this.parent.fragment.getAppContext()),
                    tokenBean.getData().getToken(), false);
        } else {
            ToastUtil.showShort(this.parent.fragment.getActivity(), tokenBean.getMsg());
        }
    }
}
