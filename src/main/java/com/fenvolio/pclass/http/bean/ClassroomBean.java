/*
 * Models a classroom response whose payload lists classes and courses together with an id, a
 * course tag, a time value and several integer limits. Both classes only store values. The getters
 * return the stored list references themselves, so a caller that mutates a returned list changes
 * the bean's own list.
 */
package com.fenvolio.pclass.http.bean;

import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.db.bean.OnlineClassBean;

import java.io.Serializable;
import java.util.List;

public class ClassroomBean extends SuperBean {
    /**
     * Package-private and without an initializer, so it is null until setData runs or
     * deserialization fills it.
     */
    ClassroomData data;

    public ClassroomData getData() {
        return data;
    }

    public void setData(ClassroomData data) {
        this.data = data;
    }



    public class ClassroomData implements Serializable {
        /** <p>教室id</p> */
        String classroomId;
        /** <p>课程标签</p> */
        String coursesTag;
        /** <p>当前时间</p> */
        long cloudNowTime;
        /** <p>班级信息列表</p> */
        List<OnlineClassBean> classList;
        /** <p>课程信息列表</p> */
        List<CourseBean> courseList;
        /**
         * Nothing here validates the limits, so numLimit and subLimit may hold any int, including
         * 0 or negatives.
         */
        int numLimit;
        int subLimit;

        /**
         * lastClassroomId is kept apart from classroomId; nothing here relates the two or sets one
         * from the other.
         */
        String lastClassroomId;
        /**
         * remainingDays is returned exactly as stored, with no bound check.
         */
        int remainingDays;

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public String getCoursesTag() {
            return coursesTag;
        }

        public void setCoursesTag(String coursesTag) {
            this.coursesTag = coursesTag;
        }

        /**
         * Returns the long time value unchanged; nothing here compares it with the local clock.
         */
        public long getCloudNowTime() {
            return cloudNowTime;
        }

        public void setCloudNowTime(long cloudNowTime) {
            this.cloudNowTime = cloudNowTime;
        }

        public List<OnlineClassBean> getClassList() {
            return classList;
        }

        public void setClassList(List<OnlineClassBean> classList) {
            this.classList = classList;
        }

        public List<CourseBean> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseBean> courseList) {
            this.courseList = courseList;
        }

        public int getNumLimit() {
            return numLimit;
        }

        public void setNumLimit(int numLimit) {
            this.numLimit = numLimit;
        }

        public int getSubLimit() {
            return subLimit;
        }

        public void setSubLimit(int subLimit) {
            this.subLimit = subLimit;
        }

        public String getLastClassroomId() {
            return lastClassroomId;
        }

        public void setLastClassroomId(String lastClassroomId) {
            this.lastClassroomId = lastClassroomId;
        }

        public int getRemainingDays() {
            return remainingDays;
        }

        public void setRemainingDays(int remainingDays) {
            this.remainingDays = remainingDays;
        }
    }


}
