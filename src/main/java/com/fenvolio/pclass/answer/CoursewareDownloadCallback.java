/*
 * Handles the response to a courseware URL request made by the fragment. Only a response for the
 * courseware that is still current is parsed, and only while the fragment is attached and not
 * paused. Result 1 stores the returned URLs in the bean, saves it through the DAO and opens it.
 * Result 2 clears the session, and any other result shows the server message. Both success and
 * failure paths call scheduleLoad and may clear the fragment's downloadTask, so the fragment can
 * start another request.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.session.SessionManager;
import com.fenvolio.pclass.adapter.CoursewareAdapter;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.dao.CoursewareDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.http.bean.CourseswareBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class CoursewareDownloadCallback extends StringResponseCallback {
    final CoursewareFragment2 fragment;
    final String coursewareId;
    final CoursewareBean bean;
    final CoursewareAdapter.BaseCoursewareHolder holder;
    final int version;

    CoursewareDownloadCallback(CoursewareFragment2 coursewareFragment2, String coursewareId, CoursewareBean coursewareBean, CoursewareAdapter.BaseCoursewareHolder baseCoursewareHolder, int version) {
        this.fragment = coursewareFragment2;
        this.coursewareId = coursewareId;
        this.bean = coursewareBean;
        this.holder = baseCoursewareHolder;
        this.version = version;
    }

    @Override
    public void parseString(String response) throws Exception {
        // A response for a courseware that is no longer current is dropped, leaving scheduleLoad
        // and downloadTask untouched.
        if (this.coursewareId.equals(this.fragment.currentCoursewareId)) {
            this.fragment.scheduleLoad();
            if (this.fragment.getActivity() != null && !this.fragment.paused) {
                CourseswareBean courseswareBean = new Gson().fromJson(response, CourseswareBean.class);
                if (courseswareBean.getResult() == 1) {
                    // Login state 2 writes the URLs into the local fields; any other state writes
                    // the plain courseware fields, so the same response fills different bean
                    // fields.
                    if (LoginPrefs.getLoginState(this.fragment.getAppContext()) == 2) {
                        this.bean.setLocalUrl(courseswareBean.getData().getCoursewareUrl());
                        this.bean.setLocalOrginUrl(courseswareBean.getData().getCoursewareOrginUrl());
                    } else {
                        this.bean.setCoursewareUrl(courseswareBean.getData().getCoursewareUrl());
                        this.bean.setCoursewareOrginUrl(courseswareBean.getData().getCoursewareOrginUrl());
                    }
                    // The bean is saved before opening, so the URLs stay stored even if
                    // openCourseware throws; that exception is only logged.
                    new CoursewareDao(this.fragment.getAppContext()).save(this.bean);
                    try {
                        this.fragment.openCourseware(this.bean, this.holder, this.version);
                    } catch (Exception e) {
                        Logger.logError(CoursewareDownloadCallback.class + "- " + e.toString());
                    }
                } else if (courseswareBean.getResult() == 2) {
                    SessionManager.clearSession(this.fragment.getActivity(), true);
                } else {
                    ToastUtil.showShort(this.fragment.getAppContext(), courseswareBean.getMsg());
                }
            } else {
                // When the fragment is detached or paused, the response is not parsed and the
                // pending task reference is cleared.
                this.fragment.downloadTask = null;
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception exception) {
        // Unlike parseString, this calls scheduleLoad on every failure, even for a courseware that
        // is no longer current.
        this.fragment.scheduleLoad();
        if (this.coursewareId.equals(this.fragment.currentCoursewareId)) {
            this.fragment.downloadTask = null;
        }
        if (this.fragment.getActivity() != null && !this.fragment.paused) {
            ToastUtil.showShort(this.fragment.getAppContext(), R.string.courseware_open_failed);
        }
    }
}
