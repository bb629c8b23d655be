/*
 * Background thread that stores a successful classroom reply locally before entering the group
 * class. It writes session values to SpUtil preferences and clears the core database tables. It
 * then saves each course with its visible courseware count, and every doc and media item under a
 * combined id. Finally it records the classroom id, sets login state 2, stores the teacher's name
 * and photo and, if the activity is still usable, posts StartGroupStuRunnable to the UI thread.
 */
package com.fenvolio.pclass.old.page.activities;

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.database.DbHelper;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.dao.CoursewareDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.http.bean.CoursesTagBean;

class CourseSyncThread extends Thread {

    final CoursesTagBean tagBean;
    final ClassroomRequestCallback owner;


    CourseSyncThread(ClassroomRequestCallback owner, CoursesTagBean bean) {
        this.owner = owner;
        tagBean = bean;
    }

    @Override
    public void run() {

        SpUtil.putLong(owner.activity.getApplicationContext(), "start_time", System.currentTimeMillis());
        SpUtil.putString(owner.activity.getApplicationContext(), "tch_id", owner.pclassInfo.getTchId());

        SpUtil.putString(owner.activity.getApplicationContext(), "courses_tag",tagBean.getData().getCoursesTag());
        SpUtil.putString(owner.activity.getApplicationContext(), "class_id",tagBean.getData().getClassId());
        DbHelper.getInstance(owner.activity.getApplicationContext()).clearCoreTables();
        final CourseDao courseDao = new CourseDao(owner.activity.getApplicationContext());
        if (tagBean.getData().getCourseList() != null) {
            for (CourseBean bean : tagBean.getData().getCourseList()) {
                // count sums the items whose getVisible() is 1 across both lists. For example, 3
                // docs with 2 visible plus 1 visible media item give coursewareNum 3. Items with
                // any other visible value are still saved below; they are only left out of the
                // count.
                int count = 0;
                if (bean.getDocList() != null) {
                    for (CoursewareBean cbean : bean.getDocList()) {
                        if (cbean.getVisible() == 1) {
                            count++;
                        }
                    }
                }
                if (bean.getMediaList() != null) {
                    for (CoursewareBean cbean : bean.getMediaList()) {
                        if (cbean.getVisible() == 1) {
                            count++;
                        }
                    }
                }
                bean.setCoursewareNum(count);
                courseDao.save(bean);

                final CoursewareDao coursewareDao = new CoursewareDao(owner.activity.getApplicationContext());

                if (bean.getDocList() != null) {
                    for (CoursewareBean cbean : bean.getDocList()) {
                        // Ids join the course id, "*" and the courseware id, so course 12 with
                        // courseware 7 gives "12*7" and the same courseware under two courses gets
                        // distinct ids. Type 1 marks docs here, and type 2 marks media below.
                        cbean.setId(bean.getCourseId() + "*" + cbean.getCoursewareId());
                        cbean.setCoursewareType2(1);
                        cbean.setCourseBean(bean);
                        coursewareDao.save(cbean);
                    }
                }
                if (bean.getMediaList() != null) {
                    for (CoursewareBean cbean : bean.getMediaList()) {
                        cbean.setId(bean.getCourseId() + "*" + cbean.getCoursewareId());
                        cbean.setCoursewareType2(2);
                        cbean.setCourseBean(bean);
                        coursewareDao.save(cbean);
                    }
                }
            }
        }

        LoginPrefs.saveClassroomId(owner.activity.getApplicationContext(), owner.pclassInfo.getPclassId());
        SpUtil.putString(owner.activity.getApplicationContext(), "ware_id", "");
        LoginPrefs.saveLoginState(owner.activity.getApplicationContext(), 2);

        SpUtil.putString(owner.activity.getApplicationContext(), "tch_name", owner.pclassInfo.getTchName());
        SpUtil.putString(owner.activity.getApplicationContext(), "tch_photo", owner.pclassInfo.getTchPhoto());

        // The activity may have finished while this thread ran. In that case the UI step is
        // skipped, but the data stored above stays.
        if (owner.activity.getActivity() != null && !owner.activity.getActivity().isFinishing() &&
                !owner.activity.loadingDisabled) {
            owner.activity.runOnUiThread(new StartGroupStuRunnable(this));
        }
    }
}
