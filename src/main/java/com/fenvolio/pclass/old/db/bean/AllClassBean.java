/*
 * An ORMLite row in tb_all_class, keyed by the string classId, with a name and a grade id. The
 * course list sits alongside the stored columns but is not itself persisted.
 */
package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "tb_all_class")
public class AllClassBean implements Serializable {
    @DatabaseField(columnName = "classId", id = true)
    String classId;
    @DatabaseField(columnName = "className")
    String className;
    @DatabaseField(columnName = "gradeId")
    int gradeId;
    /**
     * Has no DatabaseField annotation, so ORMLite neither stores nor loads it; it stays null after
     * a query unless it is set.
     */
    List<CourseBean> courseList;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public List<CourseBean> getCourseList() {
        return courseList;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCourseList(List<CourseBean> courseList) {
        this.courseList = courseList;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }
}
