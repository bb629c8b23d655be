/*
 * Holds a CoursesTagData payload in a SuperBean subclass, carrying a coursesTag string, a classId
 * string and a list of CourseBean.
 */
package com.fenvolio.pclass.old.http.bean;

import com.fenvolio.pclass.old.db.bean.CourseBean;

import java.io.Serializable;
import java.util.List;

public class CoursesTagBean extends SuperBean {
    CoursesTagData data;

    public CoursesTagData getData() {
        return data;
    }

    public void setData(CoursesTagData data) {
        this.data = data;
    }

    /**
     * A non-static inner class tied to an enclosing CoursesTagBean. Its three fields are
     * independent, and courseList is held by reference and stays null until set, so check it
     * before iterating.
     */
    public class CoursesTagData implements Serializable{
        String coursesTag;
        List<CourseBean> courseList;
        String classId;

        public String getClassId() {
            return classId;
        }

        public List<CourseBean> getCourseList() {
            return courseList;
        }

        public String getCoursesTag() {
            return coursesTag;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setCourseList(List<CourseBean> courseList) {
            this.courseList = courseList;
        }

        public void setCoursesTag(String coursesTag) {
            this.coursesTag = coursesTag;
        }
    }

}
