package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "tb_group")
public class GroupBean implements Serializable {
    @DatabaseField(columnName = "groupId", id = true)
    String groupId;
    @DatabaseField(columnName = "groupName")
    String groupName;
    @DatabaseField(columnName = "classId", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private OnlineClassBean classBean;
    //原数据中的 用户列表
    List<UserBean> userList;
    //ORMlite 的 1 v N 关系
    @ForeignCollectionField
    private Collection<GURelation> guRelations;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Collection<GURelation> getGuRelations() {
        return guRelations;
    }

    public List<UserBean> getUserList() {
        return userList;
    }

    public void setClassBean(OnlineClassBean classBean) {
        this.classBean = classBean;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
