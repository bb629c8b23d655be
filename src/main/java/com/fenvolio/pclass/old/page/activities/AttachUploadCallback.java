/*
 * Turns the server reply to an attachment upload into a submitted answer for StuInTestActivity. A
 * JSON reply with result 1 and a non-blank url becomes a full http address, which goes to
 * RoomRedisFacade.uploadAnswer with the activity's answerHandler and is also saved in shared
 * preferences. Any other reply, and any transport failure, ends in onFailure. Both paths return
 * early once the activity is gone or finishing.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AttachBean;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class AttachUploadCallback extends StringResponseCallback {
    final StuInTestActivity activity;

    final String host;

    AttachUploadCallback( StuInTestActivity activity, String host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onFailure(Request p, Exception e) {
        if (activity.getActivity() == null || activity.getActivity().isFinishing()) {
            return;
        }
        // The toast and the re-enabled button appear only when the submit button shows a label
        // other than se_test_submit, the same test TestMessageHandler makes.
        if(!activity.submitButton.getText().toString().equals(activity.getResources().getString(R.string.se_test_submit))) {
            ToastUtil.showShort(activity.getApplicationContext(),activity.getResources().getString(R.string.upload_fail) + "(01010001)");
            activity.submitButton.setEnabled(true);
        }
    }

    @Override
    public void parseString(String s) throws Exception {
        if (activity.getActivity() == null || activity.getActivity().isFinishing()) {
            return;
        }
        AttachBean bean = new Gson().fromJson(s,AttachBean.class);
        if(bean.getResult() == 1 && !StringUtil.isBlank(bean.getUrl())) {
            String url = "http://" + host + "/" + bean.getUrl();
            RoomRedisFacade.uploadAnswer(activity.getApplicationContext(),activity.pushId,url,activity.answerHandler);
            // The path and url values start with pushId and '@', which ties them to this push;
            // WbPushId holds pushId alone.
            SpUtil.putString(activity.getApplicationContext(),"last_path",activity.pushId + "@" + activity.answerValue);
            SpUtil.putString(activity.getApplicationContext(),"last_url",activity.pushId + "@" + url);
            SpUtil.putString(activity.getApplicationContext(),"WbPushId",activity.pushId);
        }else {
            // onFailure reads neither argument, so passing nulls reuses its finishing check and
            // its toast.
            onFailure(null,null);
        }
    }
}
