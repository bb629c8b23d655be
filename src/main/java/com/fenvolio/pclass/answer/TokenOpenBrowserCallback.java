/*
 * Handles the token reply for RetryClickListener4's page. On result 1 it builds a URL from the
 * stored "net_class_url" base, with a default, followed by the login_token text and the token. If
 * the package named by home_tc_qyb_pkname_new is installed, the URL goes to WebActivity of a
 * separate browser package along with the user and school ids, or a toast shows when that browser
 * is missing. Without that package, the URL is opened through ACTION_VIEW. Other results show the
 * server's message in a toast.
 */
package com.fenvolio.pclass.answer;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.TokenBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class TokenOpenBrowserCallback extends StringResponseCallback {

    private final RetryClickListener4 outer;

    TokenOpenBrowserCallback(RetryClickListener4 outer) {
        this.outer = outer;
    }

    @Override
    public void parseString(String json) throws Exception {
        // Cleared before the activity check, so the fragment never holds a request that has
        // already finished.
        outer.owner.pendingRequest = null;
        if( outer.owner.getActivity() == null ) {
            return;
        }
        outer.owner.loadingView.setVisibility(View.GONE);

        Gson gson = new Gson();
        TokenBean tokenBean = gson.fromJson(json, TokenBean.class) ;
        if(tokenBean.getResult() == 1) {
            String broswerUrl  = SpUtil.getString2(outer.owner.getAppContext(), "net_class_url", "https://www.school-portal.example/");
            // The separator follows the base: a base with no "?" gets "?", while a base that
            // already has a query gets "&". The login_token text and the raw token follow it.
            String url = broswerUrl+(broswerUrl.contains("?") ? "&" : "?")+outer.owner.getAppContext().getResources().getString(R.string.login_token)+tokenBean.getData().getToken();
             if(AppLauncher.isPackageInstalled(outer.owner.getAppContext(),outer.owner.getResources().getString(R.string.home_tc_qyb_pkname_new))){
                 // Only when this second package is also installed does the URL go to that
                 // browser's WebActivity.
                 if(PclassFragment.isAppInstalled(outer.owner.getAppContext(),"com.fenvolio.browser")){
                    try {
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName("com.fenvolio.browser","com.fenvolio.browser.page.WebActivity");
                        intent.setComponent(cn);
                        // If the prefs lack a user id or school id, "a" is sent, which is the
                        // default given to getString2.
                        intent.putExtra("jid", SpUtil.getString2(outer.owner.getAppContext(), "user_id", "a"));
                        intent.putExtra("schoolId",SpUtil.getString2(outer.owner.getAppContext(), "user_school_id", "a"));
                        intent.putExtra("url",url);
                        intent.putExtra("isOtherEnter",true);
                        outer.owner.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                 }else {
                     ToastUtil.showShort(outer.owner.getAppContext(),R.string.exit_dialog_text_4);
                 }
             }else {
                 Intent intent = new Intent();
                 intent.setAction("android.intent.action.VIEW");
                 Uri content_url = Uri.parse(url);
                 intent.setData(content_url);
                 outer.owner.startActivity(intent);
             }
        }else {
            ToastUtil.showShort(outer.owner.getActivity(), tokenBean.getMsg());
        }

    }

    @Override
    public void onFailure(Request request, Exception e) {
        // A cancelled request returns before any state change, so pendingRequest and loadingView,
        // which may now belong to a newer request, are left alone.
        if (e.toString().contains("Canceled")) {
            return;
        }
        outer.owner.pendingRequest = null;
        if( outer.owner.getActivity() == null ) {
            return;
        }
        outer.owner.loadingView.setVisibility(View.GONE);

        ToastUtil.showShort(outer.owner.getAppContext(), R.string.error_message);
    }
}
