/*
 * Wraps a list of AllSubjectBean in CourseInfoData inside a SuperBean subclass. Callers reach it
 * as getData().getSubjectList(), which throws NullPointerException when data was never set.
 */
package com.fenvolio.pclass.old.http.bean;

import com.fenvolio.pclass.old.db.bean.AllSubjectBean;

import java.io.Serializable;
import java.util.List;

public class CourseInfoBean extends SuperBean {

    CourseInfoData data;

    public CourseInfoData getData() {
        return data;
    }

    public void setData(CourseInfoData data) {
        this.data = data;
    }

    public class CourseInfoData implements Serializable{
        List<AllSubjectBean> subjectList;

        public List<AllSubjectBean> getSubjectList() {
            return subjectList;
        }

        public void setSubjectList(List<AllSubjectBean> subjectList) {
            this.subjectList = subjectList;
        }
    }
}
