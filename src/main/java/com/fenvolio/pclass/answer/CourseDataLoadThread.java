/*
 * Runs on its own thread to write a course info reply into the local tables. It clears the course
 * table and the class-subject link table first. It then walks subjects, their classes and each
 * class's courses, saving each one. Finally it posts a SubjectListTask to the UI thread, only if
 * the owning fragment's activity is still present and not finishing.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.dao.ACvASDao;
import com.fenvolio.pclass.dao.AllClassDao;
import com.fenvolio.pclass.dao.AllSubjectDao;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.old.db.bean.ACvASBean;
import com.fenvolio.pclass.old.db.bean.AllClassBean;
import com.fenvolio.pclass.old.db.bean.AllSubjectBean;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.http.bean.CourseInfoBean;

class CourseDataLoadThread extends Thread {

    final CourseInfoCallback2 host;

    final CourseInfoBean bean;

    CourseDataLoadThread(CourseInfoCallback2 host, CourseInfoBean bean) {
        this.host = host;
        this.bean = bean;
    }

    @Override
    public void run() {
        AllSubjectDao subjectDao = new AllSubjectDao(host.host.getAppContext());
        AllClassDao allClassDao = new AllClassDao(host.host.getAppContext());
        ACvASDao acvasDao = new ACvASDao(host.host.getAppContext());
        CourseDao courseDao = new CourseDao(host.host.getAppContext());

        // Only courses and class-subject links are cleared before saving; the subject and class
        // tables are left as they are.
        courseDao.clear();
        acvasDao.clear();
        for (AllSubjectBean subject : bean.getData().getSubjectList()) {
            subjectDao.save(subject);
            for (AllClassBean classBean : subject.getClassList()) {
                allClassDao.save(classBean);
                // Each class gets one link row tying it to the subject currently being walked.
                acvasDao.save(new ACvASBean(classBean, subject));
                // A class with a null or empty course list adds only its class row and link row.
                if (classBean.getCourseList() != null && classBean.getCourseList().size() > 0) {
                    for (CourseBean courseBean : classBean.getCourseList()) {
                        courseDao.save(courseBean);
                    }
                }
            }
        }
        // The database work stays on this thread, and the UI step is skipped when the activity is
        // null or finishing.
        if (host.host.getActivity() != null && !host.host.getActivity().isFinishing()) {
            host.host.getActivity().runOnUiThread(new SubjectListTask(this));
        }
    }
}
