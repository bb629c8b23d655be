/*
 * Handles the server reply to a request to enter a free classroom from the find-teacher page. On
 * result 1 it starts CoursesTagSaveThread, and the wait dialog stays open until that thread
 * finishes. On 10001 the raw response goes to UpdateChecker. Any other result, or a network
 * failure, dismisses the dialog and shows a toast.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.adapter.PclassAdapter.PclassItem;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.pclass.old.http.bean.CoursesTagBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

/**
 * 查找老师页面，点击自由课堂进入课堂的回调
 */
class FindTchCoursesCallback extends StringResponseCallback {
    final FindTchActivity activity;
    /**
     * The classroom item the user clicked; CoursesTagSaveThread reads its teacher and classroom
     * fields through this callback.
     */
    final PclassItem param;

    FindTchCoursesCallback(FindTchActivity activity, PclassItem param) {
        this.activity = activity;
        this.param = param;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        Logger.logError("getClassroom: " + e.toString());
        ToastUtil.showShort(activity.getApplicationContext(), "2131689618a");
        activity.waitDialog.dismiss();
    }

    @Override
    public void parseString(String responseString) {
        // Stops without dismissing the dialog when the activity no longer has an application
        // context.
        if (activity.getApplicationContext() == null) {
            return;
        }

        CoursesTagBean bean = new Gson().fromJson(responseString, CoursesTagBean.class);
        if (bean.getResult() == 1) {
            //开启课程预加载线程
            new CoursesTagSaveThread(this, bean).start();
        } else if (bean.getResult() == 10001) {
            //版本过低
            activity.waitDialog.dismiss();
            //交给更新检查处理服务器的响应
            UpdateChecker.newInstance(activity.getActivity(), null).parseResponse(responseString);
        } else {
            activity.waitDialog.dismiss();
            ToastUtil.showShort(activity.getApplicationContext(), bean.getMsg());
        }
    }

}
