/*
 * Handles the reply to a single-course request for the course detail screen. It first stops the
 * refresh spinner and loading animation. On result 1 it replaces the locally stored courseware and
 * test papers of the course with the server's lists and shows the course tabs. Result 2 clears the
 * session, and any other result or a network error shows an error popup and ends the swipe.
 * Nothing is done once the fragment has lost its activity.
 */
package com.fenvolio.pclass.answer;

import com.obvivan.tools.popup.CenterPopup;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.dao.CoursePagerDao;
import com.fenvolio.pclass.dao.CoursewareDao;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.db.bean.CoursePagerBean;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.http.bean.OneCourseBean;
import com.fenvolio.pclass.session.SessionManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class CourseInfoCallback extends StringResponseCallback {

    final CourseDetailFragment owner;
    final String courseId;

    CourseInfoCallback(CourseDetailFragment owner, String courseId) {
        this.owner = owner;
        this.courseId = courseId;
    }

    @Override
    public void parseString(String response) {
        // A reply arriving after the fragment lost its activity is dropped, since the views and
        // popups below need it.
        if (this.owner.getActivity() == null) {
            return;
        }
        this.owner.refreshLayout.setRefreshing(false);
        this.owner.stopLoadingAnimation();
        OneCourseBean oneCourseBean = new Gson().fromJson(response, OneCourseBean.class);
        if (oneCourseBean.getResult() == 1) {
            CourseDao courseDao = new CourseDao(this.owner.getAppContext());
            CourseBean byId = courseDao.getById(this.courseId);
            // Without the local course row nothing is saved and the tabs are not shown; only the
            // swipe is ended.
            if (byId == null) {
                this.owner.onSwipeFinished();
                return;
            }
            if (oneCourseBean.getData().getCoursewareList() != null) {
                CoursewareDao coursewareDao = new CoursewareDao(this.owner.getAppContext());
                // Old courseware of the course is deleted before saving, so entries missing from
                // the reply disappear; a null courseware list leaves the stored rows untouched.
                coursewareDao.deleteByCourseId(byId.getCourseId());
                if (oneCourseBean.getData().getCoursewareList().getDocList() != null) {
                    for (CoursewareBean coursewareBean : oneCourseBean.getData().getCoursewareList().getDocList()) {
                        // Row ids join course and courseware ids, e.g. course 12 and courseware 7
                        // give 12*7, so the same courseware under two courses keeps separate rows.
                        coursewareBean.setId(byId.getCourseId() + "*" + coursewareBean.getCoursewareId());
                        // Entries from the document list get type 1 here; media list entries get
                        // type 2 below.
                        coursewareBean.setCoursewareType2(1);
                        coursewareBean.setCourseBean(byId);
                        coursewareDao.save(coursewareBean);
                    }
                }
                if (oneCourseBean.getData().getCoursewareList().getMediaList() != null) {
                    for (CoursewareBean coursewareBean2 : oneCourseBean.getData().getCoursewareList().getMediaList()) {
                        coursewareBean2.setId(byId.getCourseId() + "*" + coursewareBean2.getCoursewareId());
                        coursewareBean2.setCoursewareType2(2);
                        coursewareBean2.setCourseBean(byId);
                        coursewareDao.save(coursewareBean2);
                    }
                }
            }
            if (oneCourseBean.getData().getTestPaperList() != null) {
                CoursePagerDao coursePagerDao = new CoursePagerDao(this.owner.getAppContext());
                // Test papers follow the same rule: cleared only when the reply carries a list,
                // then saved with ids like 12*testPaperId.
                coursePagerDao.deleteByCourseId(byId.getCourseId());
                for (CoursePagerBean coursePagerBean : oneCourseBean.getData().getTestPaperList()) {
                    coursePagerBean.setId(byId.getCourseId() + "*" + coursePagerBean.getTestPaperId());
                    coursePagerBean.setCourseBean(byId);
                    coursePagerDao.save(coursePagerBean);
                }
            }
            this.owner.showTabs(this.courseId, true);
        } else if (oneCourseBean.getResult() == 2) {
            // Result 2 only clears the session; no popup is shown and onSwipeFinished is not
            // called.
            SessionManager.clearSession(this.owner.getActivity(), true);
        } else {
            CenterPopup centerPopup = new CenterPopup(this.owner.getAppContext());
            centerPopup.setImageRes(R.drawable.ic_error);
            centerPopup.setText(oneCourseBean.getMsg());
            centerPopup.showDelayed(this.owner.getActivity());
            this.owner.onSwipeFinished();
        }
    }

    @Override
    public void onFailure(Request request, Exception exc) {
        Logger.logError("getCourseInfo " + exc.toString());
        if (this.owner.getActivity() == null) {
            return;
        }
        this.owner.refreshLayout.setRefreshing(false);
        this.owner.stopLoadingAnimation();
        // The error is logged and the spinner stopped before this check, so a cancelled call ends
        // silently without the network alert.
        if (exc.toString().contains("Canceled")) {
            return;
        }
        CenterPopup centerPopup = new CenterPopup(this.owner.getAppContext());
        centerPopup.setImageRes(R.drawable.ic_error);
        centerPopup.setTextRes(R.string.alert_network);
        centerPopup.showDelayed(this.owner.getActivity());
        this.owner.onSwipeFinished();
    }
}
