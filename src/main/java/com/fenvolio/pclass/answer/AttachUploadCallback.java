/*
 * Handles the server reply to a whiteboard image upload in the push flow. A parsed result of 1
 * with a non-blank URL reveals the group-teaching fragments when hosted by GroupTchActivity, sends
 * the full image address to the whiteboard and hides the courseware toggle. Any other reply goes
 * through onFailure, which shows the whiteboard again, toasts a send failure and re-enables the
 * bar button.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AttachBean;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class AttachUploadCallback extends StringResponseCallback {

    final StartPushClickListener owner;
    final String host;

    AttachUploadCallback(StartPushClickListener owner, String host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public void parseString(String response) throws Exception {
        AttachBean attachBean = new Gson().fromJson(response, AttachBean.class);
        // Success needs both result 1 and a URL; result 1 with a blank URL still counts as a
        // failure.
        if (attachBean.getResult() == 1 && !StringUtil.isBlank(attachBean.getUrl())) {
            if (this.owner.fragment.getActivity() instanceof GroupTchActivity) {
                ((GroupTchActivity) this.owner.fragment.getActivity()).notifyFragmentsVisibility(true);
            }
            this.owner.fragment.sendWbImage("http://" + this.host + "/" + attachBean.getUrl());
            CourseWareImgFragment cv = CourseWareImgFragment.fromActivity(this.owner.fragment.getActivity());
            if (cv != null) {
                cv.setToggleVisible(false);
                return;
            }
            return;
        }
        // Failure handling is shared with the network-error path by calling onFailure with null
        // arguments, so onFailure must not read request or exc.
        onFailure(null, null);
    }

    @Override
    public void onFailure(Request request, Exception exc) {
        this.owner.fragment.setWhiteboardVisible(true);
        ToastUtil.showShort(this.owner.fragment.getAppContext(), R.string.message_send_failed);
        this.owner.fragment.openPclassBar.setEnabled(true);
    }
}
