/*
 * Routes the messages the answer page's JavaScript sends through alert() to actions on the owning
 * AnswerFragment. Each alert is confirmed at once, logged, parsed as AlertBean JSON, and
 * dispatched on its result code to camera, gallery, upload, paging, marking, reward and view-state
 * handlers that read and write the fragment's fields. While the fragment's layoutContainer is
 * disabled, only the answer-upload code 105 is acted on. Many branches act only for one user type,
 * as reported by LoginPrefs.isValidUserType, or only when LoginPrefs.isSynced is true.
 */
package com.fenvolio.pclass.answer;

import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.popup.NormalDialog;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;
import com.fenvolio.pclass.old.http.bean.AlertBean;
import com.fenvolio.pclass.old.http.bean.JspUserListBean;
import com.fenvolio.pclass.old.page.activities.BroadActivity;
import com.fenvolio.pclass.old.page.activities.TaskPaperActivity;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

//js交互回调
class JsBridgeChromeClient extends WebChromeClient {

    final AnswerFragment fragment;

    JsBridgeChromeClient(AnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        // Confirming first releases the JavaScript alert() call straight away, so the page never
        // waits on any of the work below.
        result.confirm();

        Logger.logHttp("JSP: " + message);
        try {
            // The message must be JSON for AlertBean; a parse failure, or a branch reading
            // getData() when data is absent, ends in the catch below, which logs and still returns
            // true.
            AlertBean alert = new Gson().fromJson(message, AlertBean.class);

            // A disabled container blocks every code except 105, so an answer upload still goes
            // through while the rest of the page's requests are dropped.
            if (alert.getResult() != 105 && !this.fragment.layoutContainer.isEnabled()) {
                return true;
            } else {
                // A code with no case here does nothing, and the alert is still reported as
                // handled.
                switch (alert.getResult()) {
                    case -1:
                        try {
                            ToastUtil.showShort(fragment.getActivity(), alert.getMsg());
                        } catch (Exception e) {
                            // Fallback used when showing the parsed msg throws: the raw JSON text
                            // is shown instead.
                            ToastUtil.showShort(fragment.getActivity(), message);
                        }
                        break;
                    case 102:
                        fragment.openCamera();
                        break;
                    case 103:
                        fragment.openGallery();
                        break;
                    case 104:
                        AlertBean.AlertData data = alert.getData();
                        String html = null;
                        // The HTML is built only when the CSS URL and the HTML block are both
                        // present; otherwise BroadActivity receives a null "html" extra.
                        if (data != null && data.getCssurl() != null && data.getHtmlblock() != null) {
                            String cssTag = "<link rel=\"stylesheet\" href=\"" + data.getCssurl() + "\" type=\"text/css\">";
                            html = "<html><header>" + cssTag + "</header><body>" + data.getHtmlblock() + "</body></html>";
                        }
                        Intent intent = new Intent(this.fragment.getActivity(), BroadActivity.class);
                        intent.putExtra("state", -1);
                        intent.putExtra("html", html);
                        // State -1 and the HTML go to BroadActivity, and its result comes back to
                        // the fragment under request code 1504.
                        this.fragment.startActivityForResult(intent, 1504);
                        break;
                    case -1000:
                        // The raw alert text, not the parsed bean, is passed to
                        // AlertRecordThread2, which is then started.
                        new AlertRecordThread2(this, message).start();
                        break;
                    case 105:
                        // One user type writes the answer JSON to a local file and uploads it; the
                        // other sends it gzip-compressed through RoomRedisFacade and shows the
                        // uploading state on TaskPaperActivity.
                        if (LoginPrefs.isValidUserType(fragment.getAppContext())) {
                            File pclFile = null;
                            try {
                                // File name is school id, "_", classroom id, "_test_", current
                                // millis and ".lpc"; for school 12 and classroom 7 that gives
                                // "12_7_test_<millis>.lpc" under the app files path.
                                pclFile = new File(StoragePaths.getFilesPath(fragment.getAppContext()) + LoginPrefs.getSchoolId(fragment.getAppContext())
                                        + "_" + LoginPrefs.getClassroomId(fragment.getAppContext()) + "_test_" + TimeClock.currentMillis() + ".lpc");
                                if (!pclFile.exists()) {
                                    pclFile.getParentFile().mkdirs();
                                    pclFile.createNewFile();
                                }
                                FileOutputStream fos = new FileOutputStream(pclFile);
                                try {
                                    // The bytes use the platform default charset, and the finally
                                    // block closes the stream even if the write fails.
                                    fos.write(alert.getData().getAnswerJson().getBytes());
                                } finally {
                                    fos.close();
                                }
                            } catch (Exception e) {
                                // Write errors are logged and the incomplete file is discarded, so
                                // the check below skips the upload.
                                Logger.logError(getClass() + "- " + e.toString());
                                if (pclFile != null) {
                                    pclFile.delete();
                                    pclFile = null;
                                }
                            }

                            // Upload happens only when the file survived the write; the host comes
                            // from the "pcl_redis_ip" preference, and AttachUploadCallback5
                            // receives the file for the upload's outcome.
                            if (pclFile != null && pclFile.exists()) {
                                String fileIp = SpUtil.getString2(fragment.getAppContext(), "pcl_redis_ip", "");
                                ApiRequests.uploadFileToHost(fragment.getAppContext(), pclFile.getAbsolutePath(), fileIp,
                                        new AttachUploadCallback5(this, pclFile));
                            }
                        } else {
                            // The upload is keyed by the fragment's "pushId" argument, and
                            // fragment.handler receives the result.
                            RoomRedisFacade.uploadPtAnswer(fragment.getAppContext(), fragment.getArguments().getString("pushId"),
                                    GzipCodec.compress(alert.getData().getAnswerJson()), fragment.handler);
                            TaskPaperActivity activity = (TaskPaperActivity) fragment.getActivity();
                            if (activity != null) {
                                activity.showUploading();
                            }
                        }
                        break;
                    case 106:
                        fragment.pageMode = alert.getData().getItemIndex();
                        // The new page index is always stored, but it is pushed over Redis only
                        // while the fragment's state is 3.
                        if (fragment.getState() == 3) {
                            RedisTasks.sendPaperPage(fragment.getAppContext(), fragment.getArguments().getString("testPaperId"), fragment.pageMode);
                        }
                        break;
                    case 107:
                        // Student marking starts only when the alert carries data and the device
                        // is synced; the alert dialog is shown in either case.
                        if (alert.getData() != null && LoginPrefs.isSynced(fragment.getAppContext())) {
                            RedisTasks.startStudentMark(fragment.getAppContext(), fragment.pageMode);
                        }
                        fragment.showAlert(alert, fragment.getArguments().getString("markTag"));
                        break;
                    case 108:
                        //提交按钮可用
                        if (!LoginPrefs.isValidUserType(fragment.getAppContext())) {
                            // Submit-button state is driven by the page only for the user type
                            // that works inside TaskPaperActivity; a missing activity is skipped.
                            TaskPaperActivity activity = (TaskPaperActivity) fragment.getActivity();
                            if (activity != null) {
                                activity.setSubmitEnabled(true);
                            }
                        }
                        break;
                    case 109:
                        //提交按钮灰色
                        if (!LoginPrefs.isValidUserType(fragment.getAppContext())) {
                            TaskPaperActivity activity = (TaskPaperActivity) fragment.getActivity();
                            if (activity != null) {
                                activity.setSubmitEnabled(false);
                            }
                        }
                        break;
                    case 110:
                        // finishNum is both kept in pageCount and shown as text in zeroCountText.
                        fragment.pageCount = alert.getData().getFinishNum();
                        fragment.zeroCountText.setText(String.valueOf(fragment.pageCount));
                        break;
                    case 112:
                        fragment.hideLoading();
                        // Once the page reports it is ready, the loader is hidden and the page is
                        // asked for its answer count.
                        fragment.webView.loadUrl("javascript:getAnswerNum()");
                        OnlineClassBean onlineClassBean = new OnlineClassDao(fragment.getAppContext()).getFirst();
                        if (onlineClassBean != null && onlineClassBean.getGroups() != null && onlineClassBean.getGroups().size() != 0) {
                            // Student total is the sum of relations over all groups of the first
                            // stored online class; groups holding 3 and 5 relations show 8.
                            int tmpStudentCount = 0;
                            for (GroupBean groupBean : onlineClassBean.getGroups()) {
                                tmpStudentCount += groupBean.getGuRelations().size();
                            }
                            fragment.zeroCountText2.setText(tmpStudentCount + "");
                            JspUserListBean userListBean = new JspUserListBean(onlineClassBean.getGroups());
                            // Backslashes are escaped before single quotes so the JSON survives
                            // inside the single-quoted JavaScript string; doing quotes first would
                            // double the backslashes just added, while it's becomes it\'s in this
                            // order.
                            String studentJson = userListBean.toJson().replace("\\", "\\\\").replace("'", "\\'");
                            fragment.webView.loadUrl("javascript:putStudentList('" + studentJson + "')");
                        }
                        break;
                    case 111:
                        if (!StringUtil.isBlank(alert.getData().getUserStr())) {
                            // A comma-separated user string is split into ids; "a,b" gives two
                            // ids.
                            String[] userIds = alert.getData().getUserStr().split(",");
                            ApiRequests.sendEvents(fragment.getAppContext(), userIds, 1);
                            String userIdText = "";
                            // One id is sent as it is, and several are each wrapped in asterisks
                            // and joined, so "a,b" becomes "*a**b*" for the reward message.
                            if (userIds.length == 1) {
                                userIdText = userIds[0];
                            } else {
                                for (int i = 0; i < userIds.length; i ++) {
                                    userIdText = userIdText + "*" + userIds[i] +"*";
                                }
                            }

                            RedisTasks.sendReward(fragment.getAppContext(), userIdText, alert.getMsg());

                            // After the reward is sent, scores are updated by ScoreUpdateThread2
                            // and the cached entries for the same ids are cleared.
                            new ScoreUpdateThread2(this, userIds).start();
                            RoomRedisFacade.removeCaches(fragment.getAppContext(), userIds);
                        }
                        break;

                    case 113:
                        if (!LoginPrefs.isValidUserType(fragment.getAppContext())) {
                            TaskPaperActivity activity = (TaskPaperActivity) fragment.getActivity();
                            if (activity != null) {
                                activity.showBeginMarking();
                            }
                        }
                        break;
                    case 114:
                        if (!LoginPrefs.isValidUserType(fragment.getAppContext())) {
                            TaskPaperActivity activity = (TaskPaperActivity) fragment.getActivity();
                            if (activity != null) {
                                activity.showMarkedImage(alert.getData().getImgUrl(), alert.getData().getItemId(), alert.getData().getIsMark());
                            }
                        }
                        break;
                    case 115:
                        // lastRequestTime is set to 1 each time, and answers are reloaded only
                        // when the page reports an index other than the current answerIndex.
                        fragment.lastRequestTime = 1;
                        if (alert.getData().getIndex() != fragment.answerIndex) {
                            fragment.loadAnswers();
                        }
                        break;
                    case 116:
                        NormalDialog.NormalDialogBuilder dialogBuilder = new NormalDialog.NormalDialogBuilder(fragment.getActivity());
                        dialogBuilder.setMessage(R.string.show_picture);
                        // The confirm label with DialogOkListener is placed on the negative
                        // button, and the cancel label with DialogCancelListener3 on the positive
                        // one.
                        dialogBuilder.setNegativeButton(R.string.button_sure, new DialogOkListener(this));
                        dialogBuilder.setPositiveButton(R.string.button_cancel, new DialogCancelListener3(this));
                        dialogBuilder.create().show();
                        break;
                    case 117:
                        fragment.emptyView.setVisibility(View.VISIBLE);

                        if (LoginPrefs.isSynced(fragment.getAppContext())) {
                            // Showing the empty view and hiding it (case 118) send state notices
                            // 79 and 80, only when synced.
                            RedisTasks.startStateNotify(fragment.getAppContext(), 79);
                        }
                        break;
                    case 118:
                        fragment.emptyView.setVisibility(View.GONE);

                        if (LoginPrefs.isSynced(fragment.getAppContext())) {
                            RedisTasks.startStateNotify(fragment.getAppContext(), 80);
                        }
                        break;
                    case 122:
                        if (alert.getData() != null && LoginPrefs.isSynced(fragment.getAppContext())) {
                            // Room push needs both alert data and a synced device; it sends the
                            // current pageMode together with the page's position.
                            RedisTasks.startRoomPush(fragment.getAppContext(), fragment.pageMode, alert.getData().getPosition());
                        }
                        break;
                    case 123:
                        // Unlike 122, this branch does not check sync: it stores the item index
                        // and starts room marking right away.
                        fragment.pageMode = alert.getData().getItemIndex();
                        RedisTasks.startRoomMark(fragment.getAppContext(), fragment.getArguments().getString("testPaperId"), fragment.pageMode);
                        break;
                }
                // Every handled path returns true, so the WebView never shows its own alert
                // dialog.
                return true;
            }

        } catch (Exception excep) {
            Logger.logError(JsBridgeChromeClient.class + "- " + excep.toString());
            return true;
        }
    }
}
