/*
 * Holds a OneCourseData payload in a SuperBean subclass. It has a CoursewareTypeList that keeps
 * CoursewareBean items in docList and mediaList, plus a list of CoursePagerBean test papers.
 */
package com.fenvolio.pclass.old.http.bean;

import com.fenvolio.pclass.old.db.bean.CoursePagerBean;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;

import java.io.Serializable;
import java.util.List;

public class OneCourseBean extends SuperBean {


    OneCourseData data;

    public OneCourseData getData() {
        return data;
    }

    public void setData(OneCourseData data) {
        this.data = data;
    }

    /**
     * A non-static inner class tied to an enclosing OneCourseBean. coursewareList is a nested
     * object rather than a list, so callers go through getCoursewareList().getDocList() and must
     * check each step for null.
     */
    public class OneCourseData implements Serializable{
        CoursewareTypeList coursewareList;
        List<CoursePagerBean> testPaperList;

        public CoursewareTypeList getCoursewareList() {
            return coursewareList;
        }

        public List<CoursePagerBean> getTestPaperList() {
            return testPaperList;
        }

        public void setCoursewareList(CoursewareTypeList coursewareList) {
            this.coursewareList = coursewareList;
        }

        public void setTestPaperList(List<CoursePagerBean> testPaperList) {
            this.testPaperList = testPaperList;
        }
    }

    /**
     * docList and mediaList are independent, and nothing here sorts or checks them, so an item may
     * sit in either, both or neither.
     */
    public class CoursewareTypeList implements Serializable {
        List<CoursewareBean> docList;
        List<CoursewareBean> mediaList;

        public List<CoursewareBean> getDocList() {
            return docList;
        }

        public List<CoursewareBean> getMediaList() {
            return mediaList;
        }

        public void setDocList(List<CoursewareBean> docList) {
            this.docList = docList;
        }

        public void setMediaList(List<CoursewareBean> mediaList) {
            this.mediaList = mediaList;
        }
    }
    
}
