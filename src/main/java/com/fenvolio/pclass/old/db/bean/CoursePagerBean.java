/*
 * An ORMLite row in tb_coursepager for one test paper attached to a course, keyed by its own
 * string id. testPaperId is a separate stored column. The paper has a name and objective and
 * subjective item counts. The courseId foreign column holds the owning course's id. These rows
 * fill CourseBean's coursePagerBeans collection.
 */
package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_coursepager")
public class CoursePagerBean
        implements Serializable
{
    /**
     * The row key is separate from testPaperId, so the same paper id can appear in more than one
     * row.
     */
    @DatabaseField(columnName = "id", id = true)
    String id;
    @DatabaseField(columnName = "testPaperId")
    String testPaperId;
    @DatabaseField(columnName = "testPaperName")
    String testPaperName;
    @DatabaseField(columnName = "objectiveItemNum")
    int objectiveItemNum;
    @DatabaseField(columnName = "subjectiveItemNum")
    int subjectiveItemNum;
    /**
     * Stores only the course's id. With foreignAutoRefresh, reading this row also loads the whole
     * CourseBean, and null means no course.
     */
    @DatabaseField(columnName = "courseId", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    CourseBean courseBean;

    public CourseBean getCourseBean() {
        return courseBean;
    }

    public String getId() {
        return id;
    }

    public int getObjectiveItemNum() {
        return objectiveItemNum;
    }

    public int getSubjectiveItemNum() {
        return subjectiveItemNum;
    }

    public String getTestPaperId() {
        return testPaperId;
    }

    public String getTestPaperName() {
        return testPaperName;
    }

    public void setCourseBean(CourseBean courseBean) {
        this.courseBean = courseBean;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setObjectiveItemNum(int objectiveItemNum) {
        this.objectiveItemNum = objectiveItemNum;
    }

    public void setSubjectiveItemNum(int subjectiveItemNum) {
        this.subjectiveItemNum = subjectiveItemNum;
    }

    public void setTestPaperId(String testPaperId) {
        this.testPaperId = testPaperId;
    }

    public void setTestPaperName(String testPaperName) {
        this.testPaperName = testPaperName;
    }
}
