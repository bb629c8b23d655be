package com.fenvolio.pclass.old.http.bean;

import com.fenvolio.pclass.old.db.bean.CourseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a course-list request: the courses of the user's classes.
 */
public class ClassCourseInfoBean extends SuperBean {

    ClassCourseInfoData data;

    public ClassCourseInfoData getData() {
        return data;
    }

    public class ClassCourseInfoData implements Serializable {
        List<CourseBean> courseList;

        public List<CourseBean> getCourseList() {
            return courseList;
        }
    }
}
