/*
 * Response whose data payload holds a list of AllSubjectBean entries and nothing else; both
 * classes are plain holders with no logic.
 */
package com.fenvolio.pclass.http.bean;

import com.fenvolio.pclass.db.bean.AllSubjectBean;

import java.io.Serializable;
import java.util.List;

public class CourseInfoBean extends SuperBean{
    CourseInfoData data;

    public CourseInfoData getData() {
        return data;
    }

    public void setData(CourseInfoData data) {
        this.data = data;
    }

    public class CourseInfoData implements Serializable{
        /**
         * Null rather than empty when never set, so callers iterating getSubjectList must check
         * for null first.
         */
        List<AllSubjectBean> subjectList;

        public List<AllSubjectBean> getSubjectList() {
            return subjectList;
        }

        public void setSubjectList(List<AllSubjectBean> subjectList) {
            this.subjectList = subjectList;
        }
    }
}
