/*
 * Requests version info, then handleUpdate reads the force type and routes the result. Type 1
 * offers an optional update, type 2 a forced one, and any other type does nothing. The callback,
 * when set, gets the result before any dialog opens, and checked becomes true at the end. In mode
 * 2 the optional case compares hours with the stored last-cancel hour. The two-argument
 * constructor sets mode 1, which skips no optional update that has a url.
 */
package com.fenvolio.pclass.update;

import android.app.Activity;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.TimeUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.google.gson.Gson;

/**
 * 检查更新
 * updateMode : 3 时不弹出可选更新；2 时若当前时间与上次取消更新时相同则不弹出
 */
public class UpdateChecker {
    /**
     * 更新回调
     */
    public interface UpdateCallback {
        void onResult(AppUpdateCheckBean response,
                      int updateType);

        void onCheckDone();
    }

    public boolean checked;

    Activity activity;

    UpdateCallback callback;

    int updateMode;

    public UpdateChecker(Activity activity, UpdateCallback callback) {
        this.checked = false;
        this.updateMode = 2;
        this.activity = activity;
        this.callback = callback;
        // Overwrites the 2 set above, so this constructor leaves updateMode at 1.
        this.updateMode = 1;
    }

    public static UpdateChecker newInstance(Activity activity, UpdateCallback callback) {
        return new UpdateChecker(activity, callback);
    }

    public void checkUpdate() {
        ClassroomRequests.requestVersionInfo(activity.getApplicationContext(), new UpdateCheckCallback(this));
    }

    /**
     * Entry point for raw JSON that forces result to 1 so handleUpdate reads the force type. If
     * Gson returns null, setResult throws and handleUpdate(null) runs instead. An exception thrown
     * after the bean is built, including one from inside handleUpdate, is only printed.
     */
    public void parseResponse(String s) {
        AppUpdateCheckBean appupdatecheckbean = null;
        try {
            appupdatecheckbean = (new Gson()).fromJson(s, AppUpdateCheckBean.class);
            appupdatecheckbean.setResult(1);
            handleUpdate(appupdatecheckbean);
        } catch (Exception e) {
            e.printStackTrace();
            if (appupdatecheckbean == null) {
                handleUpdate(null);
            }
        }
    }

    public UpdateChecker(Activity activity, UpdateCallback callback, int updateMode) {
        this.checked = false;
        this.updateMode = 2;
        this.activity = activity;
        this.callback = callback;
        this.updateMode = updateMode;
    }

    public void handleUpdate(AppUpdateCheckBean appupdatecheckbean) {
        // 0 means no update. Any failure while reading data, such as getData returning null, falls
        // back to 0.
        int forceType = 0;
        try {
            if (appupdatecheckbean != null && appupdatecheckbean.getResult() > 0) {
                forceType = appupdatecheckbean.getData().getForceType();
            }
        } catch (Exception e) {
            Logger.logError(String.valueOf(UpdateChecker.class) + "- " + e.toString());
            forceType = 0;
        }
        if (callback != null) {
            callback.onResult(appupdatecheckbean, forceType);
        }
        if (forceType != 0) {
            switch (forceType) {
                case 1:
                    // An optional update needs a url and is skipped outright in mode 3.
                    if (appupdatecheckbean.getData().getUrl() == null || updateMode == 3)
                        break;
                    if (updateMode == 2) {
                        // Compares TimeUtil.currentHour() with the int stored under
                        // last_time_cancel_update, which is 0 if absent. Equal values, for example
                        // 14 and 14, skip the dialog.
                        int hourOfDay = TimeUtil.currentHour();
                        int lastHour = SpUtil.getInt2(activity, "last_time_cancel_update", 0);
                        if (hourOfDay == lastHour) {
                            break;
                        }
                    }
                    (new OptionalApkDownloader(activity, appupdatecheckbean.getData().getUrl(), callback)).showUpdate(appupdatecheckbean.getData());
                    break;
                case 2:
                    // A forced update also needs a url; without one, no dialog is shown.
                    if (appupdatecheckbean.getData().getUrl() != null)
                        (new ApkDownloader(activity, appupdatecheckbean.getData().getUrl())).showUpdate(appupdatecheckbean.getData());
                    break;
            }
        }

        // Set once routing ends, including when no update applies or the callback is null.
        checked = true;
    }
}
