/*
 * Handles the server reply giving a courseware's URLs in the student classroom.
 * activity.courseRequest marks a request in flight. This callback clears it on failure and on
 * every non-success result, and ignores a reply once it is null or its call is canceled. On
 * success the URLs are stored in the courseware, the courseware is saved, and loadCourseware opens
 * it.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.session.SessionManager;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.dao.CoursewareDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.http.bean.CourseswareBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

/**
 * 学生获取课件地址的回调
 */
class GroupStuCoursewareCallback extends StringResponseCallback {
    final GroupStuActivity activity;
    final CoursewareBean courseware;

    GroupStuCoursewareCallback(GroupStuActivity activity, CoursewareBean courseware) {
        this.activity = activity;
        this.courseware = courseware;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Returns early when the activity is gone, leaving courseRequest unchanged.
        if (activity.getActivity() == null) {
            return;
        }
        ToastUtil.showShort(activity.getApplicationContext(), R.string.load_failed_retry);
        activity.courseRequest = null;
    }

    @Override
    public void parseString(String responseString) throws Exception {
        // A null or canceled request means the reply no longer applies, so nothing is changed.
        if (activity.courseRequest == null || activity.courseRequest.getCall().isCanceled()) {
            return;
        }

        CourseswareBean bean = new Gson().fromJson(responseString, CourseswareBean.class);
        if (bean.getResult() == 1) {
            // In login state 2 the URLs go to the local fields; otherwise they go to the main URL
            // fields.
            if (LoginPrefs.getLoginState(activity.getApplicationContext()) == 2) {
                courseware.setLocalUrl(bean.getData().getCoursewareUrl());
                courseware.setLocalOrginUrl(bean.getData().getCoursewareOrginUrl());
            } else {
                courseware.setCoursewareUrl(bean.getData().getCoursewareUrl());
                courseware.setCoursewareOrginUrl(bean.getData().getCoursewareOrginUrl());
            }
            new CoursewareDao(activity.getApplicationContext()).save(courseware);
            activity.loadCourseware(courseware);
            // On this path courseRequest is not cleared here.
            return;
        } else if (bean.getResult() == 2) {
            // Result 2 clears the session through SessionManager.
            SessionManager.clearSession(activity.getActivity(), true);
        } else {
            ToastUtil.showShort(activity.getApplicationContext(), bean.getMsg());
        }

        // Reached for every other result, so a new request can start.
        activity.courseRequest = null;
    }
}
