/*
 * Response whose payload pairs a course tag and a class id with a list of CourseBean entries. Like
 * its sibling response beans, it only stores and returns values.
 */
package com.fenvolio.pclass.http.bean;

import com.fenvolio.pclass.db.bean.CourseBean;

import java.io.Serializable;
import java.util.List;

public class CoursesTagBean extends SuperBean {

    /**
     * Null until set; getData does not create a default payload.
     */
    CoursesTagData data;

    public CoursesTagData getData() {
        return data;
    }

    public void setData(CoursesTagData data) {
        this.data = data;
    }



    public class CoursesTagData implements Serializable {

        /** <p>课程标签</p> */
        String coursesTag;
        /**
         * classId is independent of coursesTag and courseList; no check ties them together.
         */
        String classId;
        /** <p>课程信息列表</p> */
        List<CourseBean> courseList;


        public String getCoursesTag() {
            return coursesTag;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setCoursesTag(String coursesTag) {
            this.coursesTag = coursesTag;
        }

        public List<CourseBean> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseBean> courseList) {
            this.courseList = courseList;
        }

    }


}
