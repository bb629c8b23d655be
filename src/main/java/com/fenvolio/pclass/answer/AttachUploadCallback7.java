/*
 * Handles the server reply to a whiteboard attachment upload for WhiteboardPageFragment. A
 * failure, or a reply without result 1 and a nonblank url, resets the submit button so the user
 * can retry. A good reply does one of three things: it finishes the hosting BroadActivity with the
 * full url when the state argument is -1, sends a mark upload when marked is set, or else records
 * and sends the answer url. Nothing happens once the activity is gone or finishing.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.old.http.bean.AttachBean;
import com.fenvolio.pclass.old.page.activities.BroadActivity;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class AttachUploadCallback7 extends StringResponseCallback {
    final WhiteboardPageFragment owner;
    final String host;
    /**
     * Picks the mark-upload branch over the answer-upload branch when the upload succeeds.
     */
    final boolean marked;

    AttachUploadCallback7(WhiteboardPageFragment owner, String host, boolean marked) {
        this.owner = owner;
        this.host = host;
        this.marked = marked;
    }

    @Override
    public void onFailure(Request request, Exception exception) {
        if (this.owner.getActivity() != null && !this.owner.getActivity().isFinishing()) {
            // The toast and the button reset are skipped while the button already shows the
            // submitted text, so a late failure does not undo a finished submission.
            if (!this.owner.submitButton.getText().toString().equals(this.owner.getResources().getString(R.string.answer_submitted))) {
                ToastUtil.showShort(this.owner.getAppContext(), this.owner.getResources().getString(R.string.answer_upload_failed) + "(01010001)");
                // States 5 and 3 get the marking label back; any other state gets the submit-again
                // label.
                if (this.owner.getArguments().getInt("state") == 5 || this.owner.getArguments().getInt("state") == 3) {
                    this.owner.submitButton.setText(this.owner.getResources().getString(R.string.submit_marking));
                } else {
                    this.owner.submitButton.setText(this.owner.getResources().getString(R.string.answer_submit_again));
                }
                this.owner.submitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void parseString(String response) throws Exception {
        if (this.owner.getActivity() != null && !this.owner.getActivity().isFinishing()) {
            AttachBean attachBean = new Gson().fromJson(response, AttachBean.class);
            if (attachBean.getResult() != 1 || StringUtil.isBlank(attachBean.getUrl())) {
                // onFailure reads neither argument, so passing nulls just reuses the retry path
                // above.
                onFailure(null, null);
            } else if (this.owner.getArguments().getInt("state") == -1) {
                ((BroadActivity) this.owner.getActivity()).finishWithUrl("http://" + this.host + "/" + attachBean.getUrl());
            } else if (this.marked) {
                // Here the uploaded url is not sent; only markedJid, markTag and the disabled
                // option go to the mark upload.
                RoomRedisFacade.uploadWbMark(this.owner.getAppContext(), this.owner.getArguments().getString("markedJid"), this.owner.markTag, this.owner.findDisabledOption(), this.owner.handler);
            } else {
                String url = "http://" + this.host + "/" + attachBean.getUrl();
                // last_url joins pushId and url with "@"; answer_end_time joins pushId and the
                // current millis with "*".
                SpUtil.putString(this.owner.getAppContext(), "last_url", this.owner.pushId + "@" + url);
                RoomRedisFacade.uploadAnswer(this.owner.getAppContext(), this.owner.pushId, url, this.owner.handler);
                SpUtil.putString(this.owner.getAppContext(), "answer_end_time", this.owner.pushId + "*" + System.currentTimeMillis());
            }
        }
    }
}
