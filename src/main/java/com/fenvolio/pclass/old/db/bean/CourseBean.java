/*
 * An ORMLite row in tb_course, keyed by the string courseId, with stored counts of test papers and
 * courseware. Two foreign collections link it to CoursePagerBean rows and CoursewareBean rows that
 * refer back to this course. docList and mediaList also hold CoursewareBean objects but are plain
 * in-memory lists, not stored.
 */
package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "tb_course")
public class CourseBean
        implements Serializable
{
    @DatabaseField(columnName = "courseId", id = true)
    String courseId;
    @DatabaseField(columnName = "courseName")
    String courseName;
    /**
     * Stored as its own column. Nothing in this class keeps it in step with the size of
     * coursePagerBeans, and coursewareNum is likewise separate from coursewareBeans.
     */
    @DatabaseField(columnName = "testPaperNum")
    int testPaperNum;
    @DatabaseField(columnName = "coursewareNum")
    int coursewareNum;
    /**
     * These two lists have no DatabaseField annotation, so queries leave them null until they are
     * set.
     */
    List<CoursewareBean> docList;
    List<CoursewareBean> mediaList;
    /**
     * Filled by ORMLite from CoursePagerBean rows whose courseId column holds this course's id.
     */
    @ForeignCollectionField
    private Collection<CoursePagerBean> coursePagerBeans;
    /**
     * Filled by ORMLite from CoursewareBean rows that hold a foreign reference to this course.
     */
    @ForeignCollectionField
    private Collection<CoursewareBean> coursewareBeans;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public Collection<CoursePagerBean> getCoursePagerBeans() {
        return coursePagerBeans;
    }

    public Collection<CoursewareBean> getCoursewareBeans() {
        return coursewareBeans;
    }

    public int getCoursewareNum() {
        return coursewareNum;
    }

    public List<CoursewareBean> getDocList() {
        return docList;
    }

    public List<CoursewareBean> getMediaList() {
        return mediaList;
    }

    public int getTestPaperNum() {
        return testPaperNum;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCoursePagerBeans(Collection<CoursePagerBean> coursePagerBeans) {
        this.coursePagerBeans = coursePagerBeans;
    }

    public void setCoursewareBeans(Collection<CoursewareBean> coursewareBeans) {
        this.coursewareBeans = coursewareBeans;
    }

    public void setCoursewareNum(int coursewareNum) {
        this.coursewareNum = coursewareNum;
    }

    public void setDocList(List<CoursewareBean> docList) {
        this.docList = docList;
    }

    public void setMediaList(List<CoursewareBean> mediaList) {
        this.mediaList = mediaList;
    }

    public void setTestPaperNum(int testPaperNum) {
        this.testPaperNum = testPaperNum;
    }
}
