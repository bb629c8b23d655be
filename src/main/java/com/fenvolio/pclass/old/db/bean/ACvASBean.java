/*
 * An ORMLite row in tb_acas that links one class to one subject through the foreign columns
 * classId and subjectId. Either side may be null. With foreignAutoRefresh, reading a row also
 * loads the referenced class and subject. AllSubjectBean's aaBeans collection is filled from these
 * rows.
 */
package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_acas")
public class ACvASBean
        implements Serializable
{
    /**
     * The database assigns this when a row is created.
     */
    @DatabaseField(generatedId = true)
    int rid;
    @DatabaseField(columnName = "classId", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private AllClassBean classBean;
    @DatabaseField(columnName = "subjectId", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private AllSubjectBean subjectBean;

    /**
     * ORMLite needs a no-argument constructor to build rows when it queries.
     */
    public ACvASBean() {}

    public AllClassBean getClassBean() {
        return classBean;
    }

    public AllSubjectBean getSubjectBean() {
        return subjectBean;
    }

    public void setClassBean(AllClassBean classBean) {
        this.classBean = classBean;
    }

    public void setSubjectBean(AllSubjectBean subjectBean) {
        this.subjectBean = subjectBean;
    }

    public ACvASBean(AllClassBean classBean, AllSubjectBean subjectBean) {
        this.classBean = classBean;
        this.subjectBean = subjectBean;
    }
}
