/*
 * Runs on a background thread after the server accepts a request to enter a classroom. It records
 * the teacher, course tag, class and start time in shared preferences, clears the core local
 * tables, and rewrites every course with its document and media coursewares into the database. The
 * classroom id and login state 2 are saved only after the database writes. GroupStuEnterRunnable
 * is posted to the UI thread last of all, so the classroom page opens on complete data.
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

/**
 * 查找老师页面，进入课堂线程
 */
class CoursesTagSaveThread extends Thread {
    /**
     * Supplies the activity used for context, and the clicked item (param) whose teacher id, name,
     * photo and classroom id are stored.
     */
    final FindTchCoursesCallback owner;
    final CoursesTagBean bean;

    CoursesTagSaveThread(FindTchCoursesCallback owner, CoursesTagBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void run() {
        //保存开始上课的时间
        SpUtil.putLong(owner.activity.getApplicationContext(), "start_time", System.currentTimeMillis());
        //保存老师ID
        SpUtil.putString(owner.activity.getApplicationContext(), "tch_id", owner.param.tchId);
        //保存CoursesTag,此参数代表本次课程的唯一ID
        SpUtil.putString(owner.activity.getApplicationContext(), "courses_tag", bean.getData().getCoursesTag());
        //保存班级ID
        SpUtil.putString(owner.activity.getApplicationContext(), "class_id", bean.getData().getClassId());
        //清空本地数据库中的课堂数据
        DbHelper.getInstance(owner.activity.getApplicationContext()).clearCoreTables();
        //课程的DAO对象，数据存入数据库中
        CourseDao dao = new CourseDao(owner.activity.getApplicationContext());
        // With a null course list the tables are still cleared and the preferences still saved, so
        // the classroom opens with no courses.
        if (bean.getData().getCourseList() != null) {
            //遍历课程列表
            for (CourseBean courseBean : bean.getData().getCourseList()) {
                //统计课程中可见课件的数量
                int visibleCount = 0;
                //遍历课程下课件
                if (courseBean.getDocList() != null) {
                    // Counts only items whose visible flag equals 1, across both lists; for
                    // example, 2 visible docs and 1 visible media item out of 5 items give 3.
                    for (CoursewareBean cb : courseBean.getDocList()) {
                        if (cb.getVisible() == 1) {
                            visibleCount++;
                        }
                    }
                }
                if (courseBean.getMediaList() != null) {
                    for (CoursewareBean cb : courseBean.getMediaList()) {
                        if (cb.getVisible() == 1) {
                            visibleCount++;
                        }
                    }
                }

                // The count is set before dao.save so the stored course carries it.
                courseBean.setCoursewareNum(visibleCount);
                //单个课程存入数据库中
                dao.save(courseBean);
                final CoursewareDao daoCw = new CoursewareDao(owner.activity.getApplicationContext());
                //遍历单个课程下的所有课件
                if (courseBean.getDocList() != null) {
                    for (CoursewareBean cb : courseBean.getDocList()) {
                        // The id joins the course id, "*" and the courseware id; course 12 with
                        // courseware 7 gives "12*7", keeping ids distinct per course.
                        cb.setId(courseBean.getCourseId() + "*" + cb.getCoursewareId());
                        // Type 1 marks documents here and type 2 marks media below, so both lists
                        // can be told apart after being saved through the same DAO.
                        cb.setCoursewareType2(1);
                        // Links the courseware back to its parent course before it is saved.
                        cb.setCourseBean(courseBean);
                        //单个课件存入数据库中
                        daoCw.save(cb);
                    }
                }
                if (courseBean.getMediaList() != null) {
                    for (CoursewareBean cb : courseBean.getMediaList()) {
                        cb.setId(courseBean.getCourseId() + "*" + cb.getCoursewareId());
                        cb.setCoursewareType2(2);
                        cb.setCourseBean(courseBean);
                        //单个课件存入数据库中
                        daoCw.save(cb);
                    }
                }
            }
        }
        //保存课堂ID
        LoginPrefs.saveClassroomId(owner.activity.getApplicationContext(), owner.param.pclassId);
        //清空课件ID
        SpUtil.putString(owner.activity.getApplicationContext(), "ware_id", "");
        //保存LoginState状态
        LoginPrefs.saveLoginState(owner.activity.getApplicationContext(), 2);
        //保存老师姓名
        SpUtil.putString(owner.activity.getApplicationContext(), "tch_name", owner.param.tchName);
        //保存老师的头像地址
        SpUtil.putString(owner.activity.getApplicationContext(), "tch_photo", owner.param.tchPhoto);
        //回到UI线程进入课堂
        owner.activity.runOnUiThread(new GroupStuEnterRunnable(this));
    }
}
