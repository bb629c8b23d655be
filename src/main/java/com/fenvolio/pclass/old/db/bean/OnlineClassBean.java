/*
 * Maps a class to tb_online_class, keyed by classId. Only classId and className are stored. groups
 * is filled by ORMLite from GroupBean rows that point back at this class. groupList, num and
 * isChoice live only in memory, so they are empty or default after a database read.
 */
package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "tb_online_class")
public class OnlineClassBean implements Serializable {
    @DatabaseField(columnName = "classId", id = true)
    String classId;
    @DatabaseField(columnName = "className")
    String className;
    int num;
    //原数据中的 组列表
    List<GroupBean> groupList;
    //ORMlite 的 1 v N 关系
    @ForeignCollectionField
    private Collection<GroupBean> groups;

    public boolean isChoice;

    /**
     * Sets only the key. That is enough for this object to serve as a foreign reference or a
     * lookup id.
     */
    public OnlineClassBean(String classId) {
        this.classId = classId;
    }

    public OnlineClassBean() {
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public List<GroupBean> getGroupList() {
        return groupList;
    }

    public Collection<GroupBean> getGroups() {
        return groups;
    }

    public int getNum() {
        return num;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setGroupList(List<GroupBean> groupList) {
        this.groupList = groupList;
    }

    public void setGroups(Collection<GroupBean> groups) {
        this.groups = groups;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
