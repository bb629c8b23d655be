/*
 * ORMLite entity for table tb_user, keyed by jid, holding name, photo, score fields and several
 * int flags. Class membership lives in an in-memory list that is not a column; addClassId fills it
 * and inClass queries it. Group membership comes from the GURelation rows that ORMLite loads into
 * the foreign collection, and getGid reads the group id from the first of them.
 */
package com.fenvolio.pclass.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "tb_user")
public class UserBean implements Serializable {

    @DatabaseField(columnName = "jid", id = true)
    String jid; //用户hjJji

    @DatabaseField(columnName = "userName")
    String userName;//用户名
    @DatabaseField(columnName = "userPhoto")
    String userPhoto; //头像

    @DatabaseField(columnName = "showScore")
    int showScore; //分数

    @DatabaseField(columnName = "lastScoreTime")
    long lastScoreTime; //上次得分时间

    @DatabaseField(columnName = "isAttend")
    int isAttend;

    @DatabaseField(columnName = "classScore")
    int classScore;

    @DatabaseField(columnName = "isReport")
    int isReport;

    /**
     * Has no DatabaseField annotation, so ORMLite neither stores nor loads it; it stays null until
     * the first addClassId call.
     */
    List<String> classList; //班级

    /**
     * ORMLite fills it with the GURelation rows whose foreign field points at this user; on a bean
     * built with new it is null until setGuRelations is called.
     */
    @ForeignCollectionField
    private Collection<GURelation> guRelations;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public int getShowScore() {
        return showScore;
    }

    public void setShowScore(int showScore) {
        this.showScore = showScore;
    }

    public long getLastScoreTime() {
        return lastScoreTime;
    }

    public void setLastScoreTime(long lastScoreTime) {
        this.lastScoreTime = lastScoreTime;
    }

    public int getIsAttend() {
        return isAttend;
    }

    public void setIsAttend(int isAttend) {
        this.isAttend = isAttend;
    }

    public int getClassScore() {
        return classScore;
    }

    public void setClassScore(int classScore) {
        this.classScore = classScore;
    }

    public Collection<GURelation> getGuRelations() {
        return guRelations;
    }

    public void setGuRelations(Collection<GURelation> guRelations) {
        this.guRelations = guRelations;
    }

    public int getIsReport() {
        return isReport;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    /**
     * Creates the list on first use and appends without a duplicate check, so adding the same id
     * twice stores it twice.
     */
    public void addClassId(String classId) {
        if (classList == null) {
            classList = new ArrayList<>();
        }
        classList.add(classId);
    }

    /**
     * Returns false when no class was ever added; otherwise matches with String.equals.
     */
    public boolean inClass(String classId) {
        if (classList == null || classList.size() == 0) {
            return false;
        }
        return classList.contains(classId);
    }

    /**
     * True once at least one class id has been added.
     */
    public boolean inClass() {
        if (classList == null || classList.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * May return null if addClassId never ran; callers get the live list, not a copy.
     */
    public List<String> getClassList() {
        return classList;
    }

    /**
     * Uses only the first relation the iterator yields. Returns null when there are no relations
     * or that first one has no group, even if later ones do.
     */
    public String getGid() {
        if (getGuRelations() != null && getGuRelations().iterator().hasNext()) {
            GURelation gr = getGuRelations().iterator().next();
            if (gr.getGroupBean() != null) {
                return gr.getGroupBean().getGroupId();
            }
        }
        return null;
    }
}
