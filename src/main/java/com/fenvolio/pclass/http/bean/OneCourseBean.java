/*
 * Response whose payload holds a list of CoursePagerBean test papers and a CoursewareTypeList that
 * splits CoursewareBean entries into docList and mediaList. All three classes only store and
 * return references.
 */
package com.fenvolio.pclass.http.bean;

import com.fenvolio.pclass.db.bean.CoursePagerBean;
import com.fenvolio.pclass.db.bean.CoursewareBean;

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

    public class OneCourseData implements Serializable {

        List<CoursePagerBean> testPaperList;
        /**
         * This is a single object rather than a list, and it is null until set, so
         * getCoursewareList().getDocList() throws when the payload lacks it.
         */
        CoursewareTypeList coursewareList;

        public List<CoursePagerBean> getTestPaperList() {
            return testPaperList;
        }

        public void setTestPaperList(List<CoursePagerBean> testPaperList) {
            this.testPaperList = testPaperList;
        }

        public CoursewareTypeList getCoursewareList() {
            return coursewareList;
        }

        public void setCoursewareList(CoursewareTypeList coursewareList) {
            this.coursewareList = coursewareList;
        }
    }


    /**
     * docList and mediaList are independent; nothing here keeps an entry out of both lists or
     * checks the entry's own type.
     */
    public class CoursewareTypeList implements Serializable {

        List<CoursewareBean> docList;
        List<CoursewareBean> mediaList;

        public List<CoursewareBean> getDocList() {
            return docList;
        }

        public void setDocList(List<CoursewareBean> docList) {
            this.docList = docList;
        }

        public List<CoursewareBean> getMediaList() {
            return mediaList;
        }

        public void setMediaList(List<CoursewareBean> mediaList) {
            this.mediaList = mediaList;
        }
    }

}
