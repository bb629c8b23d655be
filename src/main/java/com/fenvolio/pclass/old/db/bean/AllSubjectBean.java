/*
 * An ORMLite row in tb_all_subject, keyed by the integer subjectId. aaBeans links it to classes
 * through ACvASBean rows. classList is an in-memory list that the database does not store.
 */
package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "tb_all_subject")
public class AllSubjectBean implements Serializable {
    @DatabaseField(columnName = "subjectId", id = true)
    int subjectId;
    @DatabaseField(columnName = "subjectName")
    String subjectName;
    /**
     * Not a database field, so it is empty after a query until it is set.
     */
    List<AllClassBean> classList;
    /**
     * ORMLite fills this with the ACvASBean rows whose subjectId column refers to this subject. By
     * ORMLite's default the collection is lazy, so rows are read when it is iterated.
     */
    @ForeignCollectionField
    private Collection<ACvASBean> aaBeans;

    public Collection<ACvASBean> getAaBeans() {
        return aaBeans;
    }

    public List<AllClassBean> getClassList() {
        return classList;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setAaBeans(Collection<ACvASBean> aaBeans) {
        this.aaBeans = aaBeans;
    }

    public void setClassList(List<AllClassBean> classList) {
        this.classList = classList;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
