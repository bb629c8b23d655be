/*
 * Join row in tb_gur that ties one GroupBean to one UserBean. ORMLite stores only the two foreign
 * keys and reloads both objects whenever a relation is read. UserBean reaches its groups through a
 * collection of these rows.
 */
package com.fenvolio.pclass.old.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_gur")
public class GURelation {
    /**
     * generatedId means the database assigns rid on insert, so a newly built relation holds 0
     * until it is created.
     */
    @DatabaseField(generatedId = true)
    int rid;
    @DatabaseField(columnName = "groupId", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private GroupBean groupBean;
    @DatabaseField(columnName = "jid", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private UserBean userBean;

    public GURelation() {
    }

    public GroupBean getGroupBean() {
        return groupBean;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setGroupBean(GroupBean groupBean) {
        this.groupBean = groupBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * Either side may be null, since both columns allow null.
     */
    public GURelation(GroupBean groupBean, UserBean userBean) {
        this.groupBean = groupBean;
        this.userBean = userBean;
    }
}
