/*
 * Holds a ClassroomData payload in a SuperBean subclass. ClassroomData groups two classroom ids, a
 * long time value, course and class lists and several int counters, each exposed by a plain getter
 * and setter with no checks.
 */
package com.fenvolio.pclass.old.http.bean;

import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.db.bean.OnlineClassBean;

import java.io.Serializable;
import java.util.List;

public class ClassroomBean extends SuperBean {
    ClassroomData data;

    public ClassroomData getData() {
        return data;
    }

    public void setData(ClassroomData data) {
        this.data = data;
    }

    /**
     * A non-static inner class tied to an enclosing ClassroomBean. Nothing here links classroomId
     * to lastClassroomId or courseList to coursesTag, so callers must keep them consistent.
     */
    public class ClassroomData implements Serializable{
        String classroomId;
        String lastClassroomId;
        /**
         * A long, so values above the int limit of 2147483647 fit without overflow. It is 0 when
         * never set.
         */
        long cloudNowTime;
        /**
         * Both lists are stored and returned by reference and stay null, not empty, until set.
         */
        List<CourseBean> courseList;
        List<OnlineClassBean> classList;
        String coursesTag;
        /**
         * isBroadcast, numLimit, remainingDays and subLimit are plain ints that default to 0. No
         * bound or sign check is made, so a negative remainingDays is stored as is.
         */
        int isBroadcast;
        int numLimit;
        int remainingDays;
        int subLimit;

        public List<OnlineClassBean> getClassList() {
            return classList;
        }

        public String getClassroomId() {
            return classroomId;
        }

        public long getCloudNowTime() {
            return cloudNowTime;
        }

        public List<CourseBean> getCourseList() {
            return courseList;
        }

        public String getCoursesTag() {
            return coursesTag;
        }

        public int getIsBroadcast() {
            return isBroadcast;
        }

        public String getLastClassroomId() {
            return lastClassroomId;
        }

        public int getNumLimit() {
            return numLimit;
        }

        public int getRemainingDays() {
            return remainingDays;
        }

        public int getSubLimit() {
            return subLimit;
        }

        public void setClassList(List<OnlineClassBean> classList) {
            this.classList = classList;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public void setCloudNowTime(long cloudNowTime) {
            this.cloudNowTime = cloudNowTime;
        }

        public void setCourseList(List<CourseBean> courseList) {
            this.courseList = courseList;
        }

        public void setCoursesTag(String coursesTag) {
            this.coursesTag = coursesTag;
        }

        public void setIsBroadcast(int isBroadcast) {
            this.isBroadcast = isBroadcast;
        }

        public void setLastClassroomId(String lastClassroomId) {
            this.lastClassroomId = lastClassroomId;
        }

        public void setNumLimit(int numLimit) {
            this.numLimit = numLimit;
        }

        public void setRemainingDays(int remainingDays) {
            this.remainingDays = remainingDays;
        }

        public void setSubLimit(int subLimit) {
            this.subLimit = subLimit;
        }
    }

}
