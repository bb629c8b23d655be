/*
 * Acts on JavaScript alert() calls from the test-paper page: each message is parsed as an
 * AlertBean and handled by its result code. Code -1 shows a toast, and 101 calls the page's
 * onStop() and starts a room for the paper. Code 112 hides the loader, and 122 starts a room push
 * when login is synced. Code -1000 hands the raw message to AlertRecordThread, and other codes are
 * ignored.
 */
package com.fenvolio.pclass.answer;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.dao.PtAnswerDao;
import com.fenvolio.pclass.old.http.bean.AlertBean;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.session.PushDialogHelper;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

class JsAlertChromeClient extends WebChromeClient {

    final TestPaperFragment fragment;

    JsAlertChromeClient(TestPaperFragment testPaperFragment) {
        this.fragment = testPaperFragment;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Confirming at once releases the page's script before any parsing, so a malformed message
        // never leaves it blocked.
        jsResult.confirm();
        Logger.logHttp("JSP: " + message);
        try {
            AlertBean alertBean = new Gson().fromJson(message, AlertBean.class);
            if (alertBean.getResult() != -1000) {
                if (alertBean.getResult() == -1) {
                    try {
                        ToastUtil.showShort(this.fragment.getActivity(), alertBean.getMsg());
                    } catch (Exception e) {
                        // If reading or showing msg throws, the raw alert text is toasted instead.
                        ToastUtil.showShort(this.fragment.getActivity(), message);
                    }
                } else if (alertBean.getResult() == 101) {
                    this.fragment.webView.loadUrl("javascript:onStop()");
                    // While checkRoomExit holds, the push dialog is shown and no room is started.
                    if (RoomStateHolder.accessor.getInstance().checkRoomExit()) {
                        PushDialogHelper.INSTANCE.showPushDialog(this.fragment.getActivity());
                    } else if (this.fragment.pendingClose) {
                        return true;
                    } else {
                        this.fragment.pendingClose = true;
                        new PtAnswerDao(this.fragment.getAppContext()).clear();
                        // Push type 1 starts the room with null item ids; any other type passes
                        // the alert's itemIds.
                        if (alertBean.getData().getPushType() == 1) {
                            this.fragment.startRoom(alertBean.getData().getPaperId(), null);
                        } else {
                            this.fragment.startRoom(alertBean.getData().getPaperId(), alertBean.getData().getItemIds());
                        }
                    }
                } else if (alertBean.getResult() == 112) {
                    this.fragment.hideLoading();
                } else if (alertBean.getResult() == 122 && alertBean.getData() != null && LoginPrefs.isSynced(this.fragment.getAppContext())) {
                    RedisTasks.startRoomPush(this.fragment.getAppContext(), 0, alertBean.getData().getPosition());
                }
            } else {
                new AlertRecordThread(this, message).start();
            }
        } catch (Exception e) {
            Logger.logError(JsAlertChromeClient.class + "- " + e.toString());
        }
        return true;
    }
}
