/*
 * Handles the response of a classroom request made for the group teaching activity. A failure or
 * an unexpected result re-enables refresh, dismisses the activity's loading popup and shows an
 * error popup. Result 1 or 10006 hands the parsed bean to a ClassroomSyncThread, which keeps the
 * popup open. Result 10001 passes the raw response to the update checker.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.popup.TopPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.pclass.old.http.bean.ClassroomBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;

class ClassroomCallback extends StringResponseCallback {

    /**
     * Stored with the request parameters but not read in this file.
     */
    final String     url;
    final HashMap<String, String> params;
    final GroupTchActivity activity;

    ClassroomCallback(GroupTchActivity activity, HashMap<String, String> params, String url) {
        this.activity = activity;
        this.params = params;
        this.url = url;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // cancelled requests are ignored silently
        if (e.toString().contains("Canceled")) return;
        // Re-enables refresh so the user can retry after this failure.
        activity.canRefresh = true;
        activity.loadingPopup.dismiss();
        TopPopup nei = new TopPopup(activity.getApplicationContext());
        nei.setImageRes(R.drawable.nei);
        nei.setTextRes(R.string.fragment_online_tch_error);
        nei.showDelayed(activity.getActivity());
    }

    @Override
    public void parseString(String response) {
        // Parses the whole body into a ClassroomBean; the result code decides the branch.
        ClassroomBean bean = new Gson().fromJson(response, ClassroomBean.class);

        // Both codes take the same path, so the sync thread must handle either one; the loading
        // popup is not dismissed here.
        if (bean.getResult() == 1 || bean.getResult() == 10006) {
            new ClassroomSyncThread(this, bean).start();
        } else if (bean.getResult() == 10001) {
            activity.canRefresh = true;
            activity.loadingPopup.dismiss();
            // The unchanged response string is parsed again by the update checker rather than by
            // this bean.
            UpdateChecker.newInstance(activity.getActivity(), null).parseResponse(response);
        } else {
            activity.canRefresh = true;
            activity.loadingPopup.dismiss();
            TopPopup nei = new TopPopup(activity.getApplicationContext());
            nei.setImageRes(R.drawable.nei);
            // Shows the server's own message for any other result code.
            nei.setText(bean.getMsg());
            nei.showDelayed(activity.getActivity());
        }
    }
}
