package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = "tb_folder")
public class FolderBean implements Serializable {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField(columnName = "courseId")
    String courseId;
    @DatabaseField(columnName = "courseName")
    String courseName;
    @DatabaseField(columnName = "jid")
    String jid;
    //ORMlite 的 1 v N 关系
    @ForeignCollectionField
    private Collection<RecordBean> recordBeens;

    //UI 控制
    public boolean isChoice;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public Collection<RecordBean> getRecordBeens() {
        return recordBeens;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
